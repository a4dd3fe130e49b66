/*
 * Touch events reach the scale detector first, and reach the gesture detector only while no pinch
 * is in progress. The gesture detector pans the image while it is zoomed and turns a confirmed
 * single tap into performClick. Zoom is applied as the view's own scale about its center, and
 * panning as its translation. Both are clamped so that the scaled image still covers the view's
 * bounds.
 */
package com.ixsavan.idi.custom.views.TouchView;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image the user zooms with two fingers (1x to 4x) and drags while zoomed; a single tap is a
 * click.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private float scale = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor multiplies the running scale and the result is clamped to
				// 1..MAX_SCALE; for example, scale 3.5 times factor 1.5 gives 5.25, which is
				// stored as 4.
				scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				// Moving by zero re-clamps the current translation to the new scale's limits, so
				// zooming back out to 1 pulls the translation to 0.
				moveBy(0, 0);
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (isZoomed()) {
					moveBy(-distanceX, -distanceY);
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	public boolean isZoomed() {
		return scale > 1f;
	}

	/**
	 * Moves the zoomed image, keeping its edges outside the view.
	 */
	private void moveBy(float dx, float dy) {
		// At scale s the scaled view reaches (s-1)*width/2 past each side, which bounds the pan;
		// for example, width 400 at scale 2 allows -200 to 200.
		float maxX = (scale - 1) * getWidth() / 2;
		float maxY = (scale - 1) * getHeight() / 2;
		setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
		setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// The event is consumed even when no gesture matches, so the rest of the gesture keeps
		// coming to this view.
		return true;
	}
}
