package com.ixsavan.idi.custom.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Overlay that dims its area with overlayColor around a target rectangle and an optional extra
 * rectangle. A click fades it out and hides it.
 */
@SuppressLint("ClickableViewAccessibility")
public class iDiShowCaseView extends RelativeLayout implements View.OnClickListener,
		View.OnTouchListener {
	Paint overlayPaint;
	Drawable backgroundDrawable;
	float targetX = -1, targetY = -1;
	boolean initialized = false, touchable = true;
	float radius = -1;    // for circle
	int shapeType = -1;   // 1: rectangle 0:circle
	float targetWidth = -1, targetHeight = -1;  // for rectangle
	boolean hasExtraRect = false;
	float extraX = -1, extraY = -1;
	float extraWidth = -1, extraHeight = -1;
	/**
	 * ARGB value: alpha 0x88 over black.
	 */
	public int overlayColor = 0x88000000;

	public iDiShowCaseView(Context context) {
		super(context);
	}

	public iDiShowCaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public iDiShowCaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the target view whose area is cut out of the overlay as a
	 * rectangle
	 */
	public void setShowcaseSquareView(final View targetView) {
		// A null view, or a call after initialized is set, only marks the view initialized.
		// Geometry is read in a post so the target has been laid out and its size is known.
		if (initialized || targetView == null) {
			initialized = true;
			return;
		}
		initialized = false;
		targetView.post(new Runnable() {

			@Override
			public final void run() {
				initialized = true;
				overlayPaint = new Paint();
				overlayPaint.setColor(overlayColor);

				backgroundDrawable = new BitmapDrawable();
				setOnTouchListener(iDiShowCaseView.this);
				setFocusable(true);
				// The target's top-left on the screen is passed as x and y, as onTouch compares raw
				// coordinates. For example, a target 100 from the screen's left gives x 100.
				int[] location = new int[2];
				targetView.getLocationOnScreen(location);
				setRectTarget(location[0], location[1],
						targetView.getWidth(), targetView.getHeight());
				invalidate();
			}
		});
	}

	/**
	 * Same as setShowcaseSquareView but for the extra rectangle. Both share the initialized flag,
	 * so once either posted runnable has run, later calls to both return at once.
	 */
	public void setShowcaseExtraView(final View extraView) {
		if (initialized || extraView == null) {
			initialized = true;
			return;
		}
		initialized = false;
		extraView.post(new Runnable() {

			@Override
			public final void run() {
				initialized = true;
				overlayPaint = new Paint();
				overlayPaint.setColor(overlayColor);
				backgroundDrawable = new BitmapDrawable();
				setOnTouchListener(iDiShowCaseView.this);
				setFocusable(true);
				int[] location = new int[2];
				extraView.getLocationOnScreen(location);
				setExtraRect(location[0], location[1],
						extraView.getWidth(), extraView.getHeight());
				invalidate();
			}
		});
	}

	/**
	 * Sets the position of target view by x-axis and y-axis (top-left) and
	 * dimension of target view
	 */
	public final void setRectTarget(float targetX, float targetY, float targetWidth,
			float targetHeight) {
		// shapeType 1 selects the rectangle branch in dispatchDraw and onTouch.
		shapeType = 1;
		this.targetX = targetX;
		this.targetY = targetY;
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
	}

	public final void setExtraRect(float targetX, float targetY, float targetWidth,
			float targetHeight) {
		hasExtraRect = true;
		this.extraX = targetX;
		this.extraY = targetY;
		this.extraWidth = targetWidth;
		this.extraHeight = targetHeight;
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// The overlay is drawn only while both target coordinates are non-negative and initialized
		// is true. Otherwise only the children are drawn.
		if (targetX < 0 || targetY < 0 || !initialized) {
			super.dispatchDraw(canvas);
			return;
		}

		// A full-size bitmap is allocated on every draw pass.
		Bitmap overlay = Bitmap.createBitmap(getMeasuredWidth(),
				getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas overlayCanvas = new Canvas(overlay);
		overlayCanvas.drawColor(overlayColor);

		Paint clearPaint = new Paint();
		clearPaint.setColor(0x00FFFFFF);
		clearPaint.setAlpha(0);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

		switch (shapeType) {
		case 1:
			overlayCanvas.drawRect(targetX, targetY, targetX + targetWidth,
					targetY + targetHeight, clearPaint);
			break;
		case 0:
			overlayCanvas.drawCircle(targetX, targetY, radius, clearPaint);
			break;
		}

		if (hasExtraRect) {
			// should paint this extra rect view to make this view can be used
			Paint extraPaint = new Paint();
			extraPaint.setColor(0x00FFFFFF);
			extraPaint.setAlpha(0);
			extraPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

			overlayCanvas.drawRect(extraX, extraY, extraX + extraWidth, extraY
					+ extraHeight, extraPaint);
		}
		// The overlay is drawn before the children so they appear on top of it.
		canvas.drawBitmap(overlay, 0, 0, null);
		super.dispatchDraw(canvas);
	}

	@Override
	public void onClick(View v) {
		// ObjectAnimator exists from API 11. Older devices hide the view at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha",
					0.0f);
			animator.setDuration(300).addListener(new Animator.AnimatorListener() {

				@Override
				public final void onAnimationStart(Animator animation) {
				}

				@Override
				public final void onAnimationRepeat(Animator animation) {

				}

				@Override
				public final void onAnimationEnd(Animator animation) {
					// GONE after the fade, so the transparent view no longer takes layout space or
					// touches.
					setVisibility(GONE);
				}

				@Override
				public final void onAnimationCancel(Animator animation) {

				}
			});
			animator.start();
		} else {
			setVisibility(GONE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Raw screen coordinates are compared, which is why the target is placed by its screen
		// location. Returning true consumes the touch: outside the rectangle, or outside the circle
		// radius. It returns false when not touchable or when no shape is set.
		boolean handled = false;
		if (touchable) {
			switch (shapeType) {
			case 1:
				float x = event.getRawX();
				float y = event.getRawY();
				handled = !(x > targetX && x < targetX + targetWidth && y > targetY && y < targetY
						+ targetHeight);
				break;
			case 0:
				float dx = Math.abs(event.getRawX() - targetX);
				float dy = Math.abs(event.getRawY() - targetY);
				handled = (Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)) > radius);
				break;
			}
		}
		return handled;
	}
}
