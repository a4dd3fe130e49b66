package com.ixsavan.idi.custom.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsavan.idi.custom.views.iDiButton;

/**
 * A relationship button on a profile (update, add friend, follow): its text, whether the
 * relationship is on (selected), and an icon on the left.
 */
public class iDiIntroductionButton extends iDiButton {

    public iDiIntroductionButton(Context context) {
        super(context);
    }

    public iDiIntroductionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public iDiIntroductionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param textRes the text shown
     * @param active  whether the relationship is already on
     * @param iconRes the icon on the left, 0 for none
     */
    public final void setState(int textRes, boolean active, int iconRes) {
        setText(textRes);
        setSelected(active);
        setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }
}
