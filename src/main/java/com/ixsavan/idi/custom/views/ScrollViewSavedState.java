/*
 * Saved state for a scrolling view, holding two float values and an orientation across parcelling.
 * The superclass state is written first, then primary, secondary and orientation in that order,
 * and the private constructor reads them back in the same order. When the orientation is not
 * VERTICAL, the getters swap the two values.
 */
package com.ixsavan.idi.custom.views;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;

class ScrollViewSavedState extends View.BaseSavedState {

	private final float primaryValue;
	private final float secondaryValue;
	private final int orientation;

	ScrollViewSavedState(final Parcelable superState, final float primaryValue,
			final float secondaryValue) {
		super(superState);

		this.primaryValue = primaryValue;
		this.secondaryValue = secondaryValue;
		// The public constructor always stores VERTICAL, so the getters swap values only when a
		// parcel carried some other orientation.
		this.orientation = LinearLayout.VERTICAL;
	}

	private ScrollViewSavedState(final Parcel source) {
		super(source);

		// The read order must match writeToParcel exactly, or the fields get each other's values.
		primaryValue = source.readFloat();
		secondaryValue = source.readFloat();
		orientation = source.readInt();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);

		dest.writeFloat(primaryValue);
		dest.writeFloat(secondaryValue);
		dest.writeInt(orientation);
	}

	public final float getPrimaryValue() {
		return orientation == LinearLayout.VERTICAL ? primaryValue
				: secondaryValue;
	}

	public final float getSecondaryValue() {
		return orientation == LinearLayout.VERTICAL ? secondaryValue
				: primaryValue;
	}

	/**
	 * The Parcelable contract needs this to rebuild the state from a parcel.
	 */
	public static final Parcelable.Creator<ScrollViewSavedState> CREATOR = new Parcelable.Creator<ScrollViewSavedState>() {

		@Override
		public ScrollViewSavedState createFromParcel(final Parcel in) {
			return new ScrollViewSavedState(in);
		}

		@Override
		public ScrollViewSavedState[] newArray(final int size) {
			return new ScrollViewSavedState[size];
		}
	};
}
