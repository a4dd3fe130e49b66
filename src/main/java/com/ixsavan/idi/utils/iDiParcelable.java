/*
 * Carries a key and a value through an Intent. writeToParcel writes the key and then the value,
 * and CREATOR reads them back in that same order.
 */
package com.ixsavan.idi.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A key and a value (an image id) handed to ImageDetailActivity in an Intent.
 */
public class iDiParcelable implements Parcelable {
	private String key;
	private String value;

	public iDiParcelable(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(value);
	}

	public static final Parcelable.Creator<iDiParcelable> CREATOR = new Parcelable.Creator<iDiParcelable>() {
		public iDiParcelable createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first readString becomes the key,
			// matching the write order.
			return new iDiParcelable(in.readString(), in.readString());
		}

		public iDiParcelable[] newArray(int size) {
			return new iDiParcelable[size];
		}
	};
}
