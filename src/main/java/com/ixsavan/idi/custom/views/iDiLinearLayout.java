/*
 * A LinearLayout that changes only measuring: the width's spec is passed for both dimensions.
 */
package com.ixsavan.idi.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class iDiLinearLayout extends LinearLayout{

	public iDiLinearLayout(Context context) {
		super(context);
	}

	public iDiLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public iDiLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// With an exact width of 200px, the height is also measured as exactly 200px.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
