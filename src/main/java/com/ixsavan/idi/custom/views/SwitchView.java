/*
 * Reads touches in onTouchEvent and treats a horizontal move past the touch slop as a slide, and
 * anything shorter as a tap. A slide sets the state through setSwitchOn and then calls
 * onSwitchChanged. A tap goes through performClick to onSwitchClick and leaves the state to the
 * listener. onDraw repaints from switchOn whenever setSwitchOn invalidates the view.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import unnamed.SwitchListener;

/**
 * An on/off switch drawn as a track with a knob (teal and right when on, grey and left when off).
 * A tap is handed to the listener's onSwitchClick, which decides the state; sliding the knob sets
 * the state and calls onSwitchChanged. setSwitchOn tells no one.
 */
public class SwitchView extends View {

	private boolean switchOn;
	private SwitchListener listener;
	private float downX;
	private final int touchSlop;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	public boolean isSwitchOn() {
		return switchOn;
	}

	public void setSwitchOn(boolean on) {
		switchOn = on;
		invalidate();
	}

	public void setOnSwitchChangeListener(SwitchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			// Claiming the down event is what makes the matching up event arrive here.
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			if (Math.abs(dx) > touchSlop) {
				// The slide direction sets the state: with a slop of 16, dx 30 turns it on and dx
				// -30 turns it off; sliding toward the current state changes nothing.
				boolean on = dx > 0;
				if (on != switchOn) {
					setSwitchOn(on);
					if (listener != null) {
						listener.onSwitchChanged(on);
					}
				}
			} else {
				// A tap does not flip the state; the listener must call setSwitchOn itself.
				performClick();
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (listener != null) {
			listener.onSwitchClick();
		}
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 56 by 28 dp, for example 112 by 56 px at density 2.0, unless the
		// parent imposes a size.
		setMeasuredDimension(resolveSize((int) (56 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		paint.setColor(switchOn ? 0xFF0CA092 : 0xFFBDBDBD);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		float cx = switchOn ? w - h / 2 : h / 2;
		// The knob's radius is half the height minus 3 px, so it stays 3 px inside the track, with
		// its centre half a height in from the end of the current side.
		canvas.drawCircle(cx, h / 2, h / 2 - 3, paint);
	}
}
