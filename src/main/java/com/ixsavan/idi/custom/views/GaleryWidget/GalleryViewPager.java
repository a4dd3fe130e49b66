package com.ixsavan.idi.custom.views.GaleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixsavan.idi.custom.views.TouchView.TouchImageView;

/**
 * The image viewer's pager. While the shown image (currentView, set by the adapter) is zoomed,
 * drags move the image instead of turning the page.
 */
public class GalleryViewPager extends ViewPager {

	public TouchImageView currentView;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (currentView != null && currentView.isZoomed()) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}
}
