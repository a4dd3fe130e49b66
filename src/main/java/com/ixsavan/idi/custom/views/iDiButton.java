/*
 * The attribute-based constructors pass the XML attributes to TypefaceUtils after the Button is
 * built. The code-only constructor has no attributes and keeps the default typeface.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import unnamed.TypefaceUtils;

/**
 * Button that applies a typeface from its XML attributes, like iDiTextView.
 */
public class iDiButton extends Button {

    public iDiButton(Context context) {
        super(context);
    }

    public iDiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceUtils.applyTypefaceFromAttrs(context, attrs, this);
    }

    public iDiButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypefaceUtils.applyTypefaceFromAttrs(context, attrs, this);
    }
}
