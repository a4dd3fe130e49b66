/*
 * A ScrollView that calls a ScrollListener when a scroll leaves its last child's bottom within 150
 * pixels of the visible bottom, and leaves mostly horizontal drags to its children. When
 * frozenScrollPosition is set, it saves the scroll position as fractions of the content size and
 * restores it after layout. The flag comes from the first attribute of Styleables.ScrollView,
 * default true, or from setFrozeScrollPosition; the one-argument constructor reads no attributes,
 * leaving it false.
 */
package com.ixsavan.idi.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import unnamed.ScrollListener;
import unnamed.Styleables;

/**
 * Custom scroll view to detect scrolling event
 * 
 */
public class iDiScrollView extends ScrollView
{

    private ScrollListener scrollListener;

    public iDiScrollView(Context context)
    {
        super(context);
    }

    public iDiScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    public iDiScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs)
    {
        // Index 0 is read with a default of true, so a view declared without the attribute is
        // frozen.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.ScrollView);
        boolean frozen = a.getBoolean(0, true);
        a.recycle();
        setFrozeScrollPosition(frozen);
    }

    public void setFrozeScrollPosition(boolean freeze)
    {
        this.frozenScrollPosition = freeze;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // Distance left is child bottom minus viewport bottom; e.g. 2000 - (800 + 1100) = 100 is
        // within 150, so the listener fires, and again on every scroll change while in that zone.
        View child = getChildAt(getChildCount() - 1);
        if (child != null && child.getBottom() - (getHeight() + getScrollY()) <= 150)
        {
            if (scrollListener != null)
            {
                scrollListener.onScroll();
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setScrollListener(ScrollListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }

    /**
     * Positions and running totals of absolute movement since the last ACTION_DOWN.
     */
    private float lastX;
    private float lastY;
    private float totalDx;
    private float totalDy;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {

        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // Each new gesture starts its totals from zero.
            totalDx = totalDy = 0;
            lastX = event.getX();
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float currentX = event.getX();
            float currentY = event.getY();
            // Absolute steps are summed, so back-and-forth counts fully; e.g. moves of (+10, +2)
            // then (-8, +3) give 18 against 5.
            totalDx += Math.abs(currentX - lastX);
            totalDy += Math.abs(currentY - lastY);
            lastX = currentX;
            lastY = currentY;
            // Mostly horizontal movement is left to the children
            if (totalDx > totalDy)
                return false;
            break;
        }
        // Otherwise the normal ScrollView decision applies.
        return super.onInterceptTouchEvent(event);
    }

    /**
     * False unless set from attributes or setFrozeScrollPosition.
     */
    private boolean frozenScrollPosition;

    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState)
    {
        super.onScreenStateChanged(screenState);
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        Parcelable superState;
        if (!frozenScrollPosition)
        {
            superState = super.onSaveInstanceState();
        }
        else
        {
            superState = super.onSaveInstanceState();
            // Frozen state stores fractions; e.g. scrollY 600 over a child height of 2400 saves
            // 0.25.
            return new ScrollViewSavedState(superState, getScrollX() / (float) getContentWidth(),
                    getScrollY() / (float) getContentHeight());
        }
        return superState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        if (!frozenScrollPosition)
        {
            super.onRestoreInstanceState(state);
            return;
        }
        // The cast needs the state to have been saved while frozen, as an ScrollViewSavedState.
        final ScrollViewSavedState ss = (ScrollViewSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Posted so it runs after layout, when the new content size is known; e.g. 0.25 of a new
        // height of 3000 scrolls to 750.
        this.post(new Runnable()
        {
            @Override
            public void run()
            {
                scrollTo((int) (ss.getPrimaryValue() * getContentWidth()), (int) (ss.getSecondaryValue() * getContentHeight()));
            }
        });
    }

    public int getContentWidth()
    {
        // Uses the view's own width, so the horizontal fraction is measured against the viewport.
        return getWidth();
    }

    public int getContentHeight()
    {
        // With no child the view's own height is used.
        if (getChildCount() == 0)
        {
            return getHeight();
        }
        return getChildAt(0).getHeight();
    }
}
