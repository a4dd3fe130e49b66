/*
 * A Volley NetworkImageView that adds nothing of its own; each constructor passes its arguments
 * straight to the superclass.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class iDiImageView extends NetworkImageView {
	
	public iDiImageView(Context context) {
        super(context);
    }

    public iDiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public iDiImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
