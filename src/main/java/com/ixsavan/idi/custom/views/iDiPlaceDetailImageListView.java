/*
 * A LinearLayout that adds no behaviour; its three constructors only pass through, so it can be
 * created from code or inflated from XML with or without a default style.
 */
package com.ixsavan.idi.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class iDiPlaceDetailImageListView extends LinearLayout {

	public iDiPlaceDetailImageListView(Context context) {
		super(context);
	}

	public iDiPlaceDetailImageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public iDiPlaceDetailImageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
