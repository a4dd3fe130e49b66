/*
 * A LinearLayout menu row that gets its icon and label only when setItem is called.
 */
package com.ixsavan.idi.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavan.idi.R;

public class iDiMenuItem extends LinearLayout{
	public iDiMenuItem(Context context) {
		super(context);
	}
	
	public iDiMenuItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	

	@SuppressLint("NewApi")
	public iDiMenuItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	/**
	 * Inflates item_menu into this row, then sets the icon resource as the image's background and
	 * the text from a string resource id.
	 */
	public final void setItem(int icon,int text){
		LayoutInflater.from(getContext()).inflate(R.layout.item_menu, this, true);
		ImageView menuIcon = (ImageView) this.findViewById(R.id.image);
		menuIcon.setBackgroundResource(icon);
		iDiTextView menuText = (iDiTextView) this.findViewById(R.id.text);
		menuText.setText(getContext().getString(text));
		
	}
	
}
