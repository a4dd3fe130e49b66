/*
 * Subclass of iDiTextView that adds nothing; its three constructors pass straight to the matching
 * parent ones, so it behaves exactly like iDiTextView.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;

public class iDiRelationTextView extends iDiTextView
{
    public iDiRelationTextView(Context context)
    {
        super(context);
    }

    public iDiRelationTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public iDiRelationTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
