package com.ixsavan.idi.custom.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsavan.idi.custom.views.iDiButton;

/**
 * A row of the settings list: an icon on the left and a title.
 */
public class iDiSettingButton extends iDiButton {

    public iDiSettingButton(Context context) {
        super(context);
    }

    public iDiSettingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public iDiSettingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the title (a string resource) and the icon (a drawable resource).
     */
    public final void setTitleAndIcon(int titleRes, int iconRes) {
        setText(titleRes);
        setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }
}
