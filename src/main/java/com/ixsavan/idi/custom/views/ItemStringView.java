/*
 * A RelativeLayout subclass that adds no behaviour; its three constructors only pass their
 * arguments on, so it can be built from code or from XML.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ItemStringView extends RelativeLayout {

	public ItemStringView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ItemStringView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemStringView(Context context) {
		super(context);
	}

}
