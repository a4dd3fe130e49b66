/*
 * Button made of a title, an icon and a notification badge. init inflates view_compound_button,
 * reads the title from styleable index 1 and the icon from index 2, and applies the icon as the
 * background. setCount shows or hides the badge.
 */
package com.ixsavan.idi.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;

import unnamed.CommonUtils;
import unnamed.Styleable;

/*
 * A custom button
 */

public class CompoundButtonView extends RelativeLayout {

	private iDiTextView notificationText;

	public CompoundButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@SuppressLint("NewApi")
	public CompoundButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.view_compound_button, this, true);
		// Attributes are read through the theme, and the finally block recycles the array even if
		// a lookup or cast throws.
		TypedArray aa = context.getTheme().obtainStyledAttributes(attrs, Styleable.compoundButton, 0, 0);
		try {
			String title = aa.getString(1);
			iDiTextView titleText = ((iDiTextView) findViewById(R.id.compound_button_text));
			titleText.setText(title);
			notificationText = (iDiTextView) findViewById(R.id.compound_button_notification);
			Drawable icon = aa.getDrawable(2);
			// setBackground is available only from API level 16, so older devices use
			// setBackgroundDrawable instead.
			if (CommonUtils.isJellyBean()) {
				findViewById(R.id.compound_button_icon).setBackground(icon);
			} else {
				findViewById(R.id.compound_button_icon).setBackgroundDrawable(icon);
			}
		} finally {
			aa.recycle();
		}
	}

	/**
	 * Zero or negative hides the badge; for example, 5 shows "5".
	 */
	public void setCount(int num) {
		if (num > 0) {
			notificationText.setText(num + "");
			notificationText.setVisibility(View.VISIBLE);
		} else {
			notificationText.setVisibility(View.GONE);
		}
	}
}
