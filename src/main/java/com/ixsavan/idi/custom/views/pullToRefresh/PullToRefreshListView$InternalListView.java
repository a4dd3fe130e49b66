/*
 * Serves as the ListView inside the pull-to-refresh list wrapper. It swallows
 * IndexOutOfBoundsException thrown while drawing or while dispatching touches. It attaches the
 * owner's footer container once, just before an adapter is set. It sends setEmptyView to the
 * owner, while setEmptyViewInternal reaches ListView's own empty-view handling.
 */
package com.ixsavan.idi.custom.views.pullToRefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import unnamed.EmptyViewDelegate;

public class PullToRefreshListView$InternalListView extends ListView implements EmptyViewDelegate {
    final PullToRefreshListView owner;
    /**
     * Stops the footer container from being added a second time when setAdapter is called again.
     */
    private boolean footerAdded = false;

    public PullToRefreshListView$InternalListView(PullToRefreshListView owner, Context context, AttributeSet attrs) {
        super(context, attrs);

        this.owner = owner;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            // After the exception is swallowed, the touch is reported as unhandled.
            return false;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Add the footer container once, before the adapter is set
        if (owner.footerContainer != null && !footerAdded) {
            // The footer is added with no data and is not selectable. It must come before
            // super.setAdapter because older platforms reject footers added after an adapter.
            addFooterView(owner.footerContainer, null, false);
            footerAdded = true;
        }

        super.setAdapter(adapter);
    }

    @Override
    public void setEmptyView(View emptyView) {
        // Forwards to the owner so the wrapper, not this list, decides how the empty view is
        // shown.
        owner.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyViewInternal(View emptyView) {
        super.setEmptyView(emptyView);
    }
}
