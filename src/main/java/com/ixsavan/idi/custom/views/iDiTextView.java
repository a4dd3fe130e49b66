/*
 * TextView that applies a typeface from layout attributes, can trim its text to a line limit
 * ending in "...", and reports presses on its compound drawables. setCompoundDrawables keeps its
 * own copy of the four drawables, and onTouchEvent checks a press against them in the order
 * bottom, top, left, right, calling the registered DrawableClickListener with the position hit.
 * Trimming uses the measured width, so it only trims once the view has been measured.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.List;

import unnamed.CommonUtils;
import unnamed.TypefaceUtils;

/**
 * TextView that reports taps on its compound drawables.
 */
public class iDiTextView extends TextView {

    private Drawable drawableLeft;

    private Drawable drawableRight;

    private Drawable drawableTop;

    private Drawable drawableBottom;

    /**
     * Null until setDrawableClickListener is called; with no listener, hits on the top and bottom
     * drawables still get default handling and left or right hits are not consumed.
     */
    private iDiTextView.DrawableClickListener drawableClickListener;

    public iDiTextView(Context context) {
        super(context);

    }

    public iDiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypefaceUtils.applyTypefaceFromAttrs(context, attrs, this);
    }

    public iDiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceUtils.applyTypefaceFromAttrs(context, attrs, this);
    }

    /**
     * Sets text limited to two lines, ending with "..." when it is cut
     *
     * @param text text need to wrap
     */
    public final boolean setTextFitLines(String text) {

        // Before measuring the width is 0 and no wrap can be computed, so the full text is shown
        // and false is returned.
        if (this.getMeasuredWidth() == 0) {
            setText(text);
            return false;
        }
        boolean isEllipsize = ellipsizeText(text, 2, getMeasuredWidth());
        return isEllipsize;
    }

    /**
     * Cut text then limit lines
     *
     * @param text  Text to limit
     * @param line  Number line of text
     * @param width available width
     */
    public final boolean ellipsizeText(String text, int line, int width) {
        // Asks for one piece more than the limit, so a list longer than line tells that the text
        // overflows.
        List<String> wrapText = CommonUtils.wrapText(text, getPaint(), width, line + 1);
        String orignalStr = "";
        for (int i = 0; i < wrapText.size() && i < line; i++) {
            if (wrapText.get(i) != null) {
                if (wrapText.get(i).equals(""))
                    continue;
                // Null and empty pieces are skipped; each kept piece gets a trailing newline, and
                // at most line pieces are kept.
                orignalStr += wrapText.get(i) + "\n";
            }
        }
        if (wrapText.size() > line) {
            // Drops the final newline and the last three characters to make room for "...":
            // "abc\ndefgh\n" becomes "abc\ndef...".
            if (orignalStr.length() > 4) {
                setText(orignalStr.substring(0, orignalStr.length() - 4) + "...");
            } else {
                setText(orignalStr + "...");
            }
            return true;
        } else {
            // When the text fits, only the final newline is dropped and false says nothing was
            // cut.
            setText(orignalStr.endsWith("\n")
                    ? orignalStr.substring(0, orignalStr.length() - 1) : orignalStr);
            return false;
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top,
                                     Drawable right, Drawable bottom) {
        // A null argument clears the stored drawable for the touch checks.
        drawableLeft = left;
        drawableRight = right;
        drawableTop = top;
        drawableBottom = bottom;
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Coordinates of the last ACTION_DOWN, in view pixels, shared with the drawable checks below.
     */
    int X;
    int Y;

    /**
     * Bounds are copied so the offset does not move the drawable itself. The drawable is centred
     * across the space between the compound paddings and placed against the top or bottom padding;
     * for example with width 200, compound paddings 10 each and a drawable 20 wide, dx is 10 +
     * (180 - 20) / 2 = 90.
     */
    private boolean isOnVerticalDrawable(Drawable drawable, boolean top, int x, int y) {
        Rect bounds = new Rect(drawable.getBounds());
        int hspace = getWidth() - getCompoundPaddingRight() - getCompoundPaddingLeft();
        int dx = getCompoundPaddingLeft() + (hspace - bounds.width()) / 2;
        int dy = top ? getPaddingTop() : getHeight() - getPaddingBottom() - bounds.height();
        bounds.offset(dx, dy);
        return bounds.contains(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is inspected. X and Y are view coordinates; for left and right they are
        // compared directly with the drawable bounds.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            X = (int) event.getX();
            Y = (int) event.getY();

            // Top and bottom hits notify the listener but still return default handling, so the
            // press goes on as a normal touch.
            if (drawableBottom != null
                    && isOnVerticalDrawable(drawableBottom, false, X, Y)) {
                if (drawableClickListener != null) {
                    drawableClickListener
                            .onDrawableClick(DrawableClickListener.DrawablePosition.BOTTOM);
                }
                return super.onTouchEvent(event);
            }

            if (drawableTop != null && isOnVerticalDrawable(drawableTop, true, X, Y)) {
                if (drawableClickListener != null) {
                    drawableClickListener
                            .onDrawableClick(DrawableClickListener.DrawablePosition.TOP);
                }
                return super.onTouchEvent(event);
            }

            if (drawableLeft != null) {
                Rect bounds = drawableLeft.getBounds();
                // 13 density-independent pixels turned into pixels and rounded; at density 2 this
                // is (int) 26.5 = 26.
                int DELTA = (int) (13 * getResources().getDisplayMetrics().density + 0.5);

                int x = X, y = Y;
                int extraTapArea = DELTA;

                // A miss is retried with the point moved up and left by the extra area, keeping an
                // axis unchanged if moving it would reach 0 or below, and y is lowered to x when x
                // is smaller. Example: bounds 0..24, press at (40, 30) at density 2 gives (14, 4),
                // which hits.
                if (!bounds.contains(X, Y)) {
                    x = X - extraTapArea;
                    y = Y - extraTapArea;

                    x = x <= 0 ? X : x;
                    y = y <= 0 ? Y : y;

                    if (x < y) {
                        y = x;
                    }

                }

                if (bounds.contains(x, y)) {
                    if (drawableClickListener != null) {
                        drawableClickListener
                                .onDrawableClick(DrawableClickListener.DrawablePosition.LEFT);
                        // Setting ACTION_CANCEL and returning false on the down event means this
                        // view takes no further events of the gesture, so no click follows;
                        // without a listener the check goes on to the right drawable.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }

                }
            }

            if (drawableRight != null) {

                Rect bounds = drawableRight.getBounds();
                int x, y;
                int extraTapArea = 13;

                // The point is mirrored from the right edge before testing the bounds: width 300
                // and X 280 give x = 300 - 293 = 7, and Y 30 gives y = 17, which lies in bounds
                // 0..24. Here the extra area is 13 plain pixels.
                x = X + extraTapArea;
                y = Y - extraTapArea;

                x = this.getWidth() - x;
                x = x <= 0 ? x + extraTapArea : x;
                y = y <= 0 ? Y : y;

                if (bounds.contains(x, y)) {
                    if (drawableClickListener != null) {
                        drawableClickListener
                                .onDrawableClick(DrawableClickListener.DrawablePosition.RIGHT);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }

                }
                // Once a right drawable is set, a press that misses it ends here with default
                // handling.
                return super.onTouchEvent(event);
            }

        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        drawableLeft = null;
        drawableRight = null;
        drawableTop = null;
        drawableBottom = null;

        super.finalize();
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }

    /**
     * Told which compound drawable was pressed; it is called on ACTION_DOWN, not on release.
     */
    public static interface DrawableClickListener {

        public static enum DrawablePosition {
            TOP, BOTTOM, LEFT, RIGHT
        }

        public void onDrawableClick(DrawablePosition target);
    }
}
