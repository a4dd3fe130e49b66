/*
 * A text view that resizes its text to fill its width and colours the text by its sign. Text
 * starting with "+", text starting with "-", and exactly "0" each get their own colour resource.
 * fitTextSize runs on measure, text change and size change. It binary-searches text sizes with a
 * Paint and applies the largest size that fits. When CommonUtils.isHoneycomb() is true, the text
 * is drawn by hand, centred on the canvas; otherwise the view sets gravity and colour and leaves
 * drawing to the superclass.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.ixsavan.idi.R;

import unnamed.CommonUtils;

public class ScaleTextView extends iDiTextView {

	/**
	 * Paint used for trial measurements in fitTextSize. One branch of onDraw reassigns it to the
	 * view's own getPaint().
	 */
	private Paint paint = new Paint();
	/**
	 * Text size captured at construction, used when setting the search's upper bound.
	 */
	private float originalTextSize;

	public ScaleTextView(Context context) {
		this(context, null);
	}

	public ScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.set(this.getPaint());
		originalTextSize = this.getTextSize();
	}

	// Binary search for the largest text size that fits the available width
	private void fitTextSize(String text, int width) {
		if (width > 0 && !text.isEmpty()) {
			int availableWidth = width - getPaddingLeft() - getPaddingRight();
			if (availableWidth > 2) {
				paint.set(this.getPaint());
				paint.setTextSize(originalTextSize);
				// The upper bound is the larger of the original size and the available width in
				// px, and the lower bound is 2 px. The loop stops once the range is 0.5 px or
				// less. Example: available width 100 and original size 40 give a range of 2..100,
				// so the first trial size is 51.
				float max = Math.max(originalTextSize, availableWidth);
				float min = 2;
				while ((max - min) > 0.5f) {
					float testSize = (min + max) / 2;
					paint.setTextSize(testSize);
					// A size whose measured width reaches the available width counts as too big.
					// min therefore ends as the largest tested size that fitted, or 2 if none did.
					if (paint.measureText(text) >= availableWidth) {
						max = testSize;
					} else {
						min = testSize;
					}
				}
				paint.setTextSize(min);
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, min);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The spec size is used whatever the spec mode, so the view always takes the full offered
		// width. The text is fitted to that width first.
		int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = getMeasuredHeight();
		fitTextSize(getText().toString(), parentWidth);
		setMeasuredDimension(parentWidth, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final String text = getText().toString();
		if (CommonUtils.isHoneycomb()) {
			paint = getPaint();
			paint.setTextAlign(Paint.Align.CENTER);
			if (text.startsWith("+")) {
				paint.setColor(getResources().getColor(
						R.color.activity_point_possitive));
			} else if (text.startsWith("-")) {
				paint.setColor(getResources().getColor(
						R.color.activity_point_negative));
			} else if (text.equals("0")) {
				paint.setColor(getResources().getColor(
						R.color.activity_point_zero));
			}
			// The baseline is placed at half the canvas height minus the mean of descent and
			// ascent. Ascent is negative, so this centres the glyph box vertically.
			canvas.drawText(text, canvas.getWidth() / 2,
					(int) (canvas.getHeight() / 2 - (paint.descent() + paint
							.ascent()) / 2), paint);
		} else {
			if (text.startsWith("+")) {
				setTextColor(getResources().getColor(
						R.color.activity_point_possitive));
			} else if (text.startsWith("-")) {
				setTextColor(getResources().getColor(
						R.color.activity_point_negative));
			} else if (text.equals("0")) {
				setTextColor(getResources().getColor(
						R.color.activity_point_zero));
			}
			setGravity(Gravity.CENTER);			
			super.onDraw(canvas);
		}
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		// Uses the current width, which is 0 before layout; fitTextSize then does nothing until a
		// measure or size change supplies a width.
		fitTextSize(text.toString(), this.getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		if (w != ow || h != oh) {
			fitTextSize(getText().toString(), w);
		}
	}
}
