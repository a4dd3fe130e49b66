package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class iDiLockableScrollView extends ScrollView {

	// true if we can scroll (not locked)
	// false if we cannot scroll (locked)
	private boolean scrollEnabled = true;
	
	
	
	public iDiLockableScrollView(Context context) {
		super(context);
	}

	public iDiLockableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public iDiLockableScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setScrollable(boolean enabled) {
	    scrollEnabled = enabled;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    // While locked, child views get every touch. Touches that land directly on the scroll view
	    // are kept by onTouchEvent without scrolling, so their ACTION_UP still reaches the view.
	    if (scrollEnabled) {
	        return super.onInterceptTouchEvent(ev);
	    } else {
	        return false;
	    }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    if (scrollEnabled) {
	        return super.onTouchEvent(ev);
	    } else {
	        return true;
	    }
	}
	
}
