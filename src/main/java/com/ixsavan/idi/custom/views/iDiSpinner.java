/*
 * Spinner that applies a typeface read from its layout attributes right after the superclass
 * constructor; only the two constructors taking attributes are declared.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import unnamed.TypefaceUtils;

public class iDiSpinner extends Spinner {

	public iDiSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypefaceUtils.applyTypefaceFromAttrs(context, attrs, this);
	}

	public iDiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypefaceUtils.applyTypefaceFromAttrs(context, attrs, this);
	}

}
