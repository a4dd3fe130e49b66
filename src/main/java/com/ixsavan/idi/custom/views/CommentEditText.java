/*
 * Edit text that clears its contents when the user lifts a finger on the right compound drawable.
 * The setCompoundDrawables override remembers that drawable, and onTouchEvent hit-tests against
 * its bounds with a 20 px margin.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CommentEditText extends iDiEditText {

	public CommentEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentEditText(Context context) {
		super(context);
	}

	public CommentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private Rect clearBounds;
	private Drawable clearDrawable;
	private int clearPadding = 20;

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// A null right drawable keeps the previously stored one, so taps near the right edge can
		// still clear the text.
		if (right != null)
			clearDrawable = right;
		super.setCompoundDrawables(left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && clearDrawable != null) {
			clearBounds = clearDrawable.getBounds();
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Example: width 400, drawable width 40, right padding 10 gives x from 340 to 410.
			// Vertically, the padded area is extended by 20 px on each side.
			if (x >= (this.getWidth() - clearBounds.width() - clearPadding) && x <= (this.getWidth() - this.getPaddingRight() + clearPadding)
					&& y >= this.getPaddingTop() - clearPadding && y <= (this.getHeight() - this.getPaddingBottom() + clearPadding)) {
				this.setText("");
				// Turning the release into a cancel makes the superclass treat it as an aborted
				// gesture instead of a normal tap.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void finalize() throws Throwable {
		clearDrawable = null;
		clearBounds = null;
		super.finalize();
	}

}
