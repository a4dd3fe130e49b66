/*
 * An EditText that applies a typeface read from XML attributes in its attribute constructors and
 * keeps its own copy of the four compound drawables, so that touch-down points can be tested
 * against their bounds. setCompoundDrawables keeps those copies in step with what the widget
 * draws, and onTouchEvent reads them. On ACTION_DOWN the checks run bottom, top, left, then right.
 * Bottom and top hits go to the normal handling, while a left or right hit is swallowed once a
 * click listener has been set. Every other action goes to the superclass unchanged.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import unnamed.TypefaceUtils;

public class iDiEditText extends EditText {

    private Drawable topDrawable;
    private Drawable bottomDrawable;
    private Drawable rightDrawable;
    private Drawable leftDrawable;

    private DrawableClickListener drawableClickListener;

    /**
     * Position of the latest ACTION_DOWN, truncated to whole pixels and overwritten on every down
     * event.
     */
    int touchX, touchY;

    public iDiEditText(Context context) {
        super(context);
    }

    public iDiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceUtils.applyTypefaceFromAttrs(getContext(), attrs, this);
    }

    public iDiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypefaceUtils.applyTypefaceFromAttrs(getContext(), attrs, this);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top,
                                     Drawable right, Drawable bottom) {
        // A null argument clears the stored drawable for the touch checks, as super drops it.
        leftDrawable = left;
        rightDrawable = right;
        topDrawable = top;
        bottomDrawable = bottom;
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();

            if (bottomDrawable != null
                    && bottomDrawable.getBounds().contains(touchX, touchY)) {
                DrawableClickListener.DrawablePosition drawablePosition = DrawableClickListener.DrawablePosition.BOTTOM;
                return super.onTouchEvent(event);
            }

            if (topDrawable != null
                    && topDrawable.getBounds().contains(touchX, touchY)) {
                DrawableClickListener.DrawablePosition drawablePosition = DrawableClickListener.DrawablePosition.TOP;
                return super.onTouchEvent(event);
            }

            if (leftDrawable != null) {
                Rect bounds = leftDrawable.getBounds();
                // touch tolerance of 13dp around the left drawable
                int fuzz = (int) (0.5 + 13 * getResources().getDisplayMetrics().density);
                int x = touchX, y = touchY;
                // A point outside the bounds is shifted up and left by fuzz. A shifted coordinate
                // at or below 0 falls back to its raw value, and y is then lowered to x when x is
                // smaller. Example: with fuzz 26, touch (30, 40) becomes (4, 14), then (4, 4).
                if (!bounds.contains(touchX, touchY)) {
                    x = touchX - fuzz;
                    y = touchY - fuzz;
                    if (x <= 0)
                        x = touchX;
                    if (y <= 0)
                        y = touchY;
                    if (x < y) {
                        y = x;
                    }
                }
                if (bounds.contains(x, y)) {
                    if (drawableClickListener != null) {
                        DrawableClickListener.DrawablePosition drawablePosition = DrawableClickListener.DrawablePosition.LEFT;
                        event.setAction(MotionEvent.ACTION_CANCEL);//dont let textfield get focus if left icon is tapped
                        // Returning false on the down event means this view receives no further
                        // events of the gesture.
                        return false;
                    }
                }
            }

            if (rightDrawable != null) {

                Rect bounds = rightDrawable.getBounds();
                // Here the tolerance is 13 pixels, not scaled by density, and x is mirrored from
                // the right edge. With width 500 and touch (470, 30), x becomes 500 - 483 = 17 and
                // y becomes 17.
                int fuzz = 13;
                int x = touchX, y = touchY;
                x = touchX + fuzz;
                y = touchY - fuzz;

                x =  getWidth() - x;

                if(x <= 0)
                    x+= fuzz;
                if( y <= 0)
                    y = touchY;

                if (bounds.contains(x, y)) {
                    if (drawableClickListener != null) {
                        DrawableClickListener.DrawablePosition drawablePosition = DrawableClickListener.DrawablePosition.RIGHT;
                        event.setAction(MotionEvent.ACTION_CANCEL);//dont let textfield get focus if right icon is tapped
                        return false;
                    }
                } else {
                    // A miss on the right drawable returns here. The final super call is reached
                    // only when no right drawable is stored, or when a hit occurs without a
                    // listener.
                    return super.onTouchEvent(event);
                }

            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        leftDrawable = rightDrawable = topDrawable = bottomDrawable = null;
        super.finalize();
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;

    }

    public interface DrawableClickListener {

        enum DrawablePosition {
            TOP, BOTTOM, LEFT, RIGHT;
        }
    }
}
