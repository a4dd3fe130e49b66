/*
 * A GridView that acts as its own scroll listener and asks for more data when the last items come
 * into view. The listener is registered only by attachScrollListener or
 * setOnScrollChangeDirectionListener, so setOnLoadMoreListener alone starts no load-more calls.
 * needLoadMore limits onLoadMore to one call per arrival at the end.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import unnamed.OnLoadMoreListener;
import unnamed.OnScrollChangeDirectionListener;

public class iDiGridView extends GridView implements AbsListView.OnScrollListener {

    private OnScrollChangeDirectionListener scrollChangeListener;

    public iDiGridView(Context context) {
        super(context);
    }

    public iDiGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public iDiGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollChangeDirectionListener(OnScrollChangeDirectionListener l) {
        scrollChangeListener = l;
        setOnScrollListener(this);
    }

    public final void attachScrollListener() {
        setOnScrollListener(this);
    }

    /**
     * True while a load-more call is allowed. Being protected, subclasses can read or reset it.
     */
    protected boolean needLoadMore = true;
    protected OnLoadMoreListener loadMoreListener;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Fires once while the end is visible and is re-armed when the end scrolls out of
        // view. It also fires on an empty grid, since 0 + 0 >= 0.
        if (loadMoreListener != null && firstVisibleItem + visibleItemCount >= totalItemCount) {
            if (needLoadMore && loadMoreListener != null) {
                needLoadMore = false;
                loadMoreListener.onLoadMore();
            }
        } else {
            needLoadMore = true;
        }
    }

    private int lastFirstVisible;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:

                // Records the first visible position when a finger-driven scroll begins; other
                // states leave it unchanged.
                int currentFirstVisible = view.getFirstVisiblePosition();
                lastFirstVisible = currentFirstVisible;
                break;

            default:
                break;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

}
