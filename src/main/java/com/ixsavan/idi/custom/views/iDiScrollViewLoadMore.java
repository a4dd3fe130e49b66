package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.ixsavan.idi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.OnLoadMoreListener;
import unnamed.LoadTask;
import unnamed.ScrollListener;

/**
 * Scroll view whose children are placed in an inflated content layout. initView must run before
 * addView, clearContent, getListView or the title setters, because they use the fields it sets.
 */
public class iDiScrollViewLoadMore extends iDiLockableScrollView {

    /* list layout */
    List<View> items;
    LinearLayout topLayout, bottomLayout, contentLayout, borderLayout;
    View marginTop;
    ProgressBar loadingProgress;
    /**
     * margin top to fix position
     */
    public int topMargin;
    /**
     * listener for load more
     */
    protected OnLoadMoreListener loadMoreListener;
    ScrollListener scrollListener;
    LoadTask loadTask;
    /**
     * is enable for load more
     */
    public boolean loadMoreEnabled = true;
    /**
     * detect for end of scroll view
     */
    final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public final void onScrollChanged() {
            if (scrollListener != null) scrollListener.onScroll();
            if (loadMoreListener == null) {
                return;
            }
            // True once scrolled within one screen height of the content end. For example, content
            // 3000 and screen 1920 give true when scrollY is above 1080.
            boolean scrollToBottom = getScroll().getScrollY() > contentLayout
                    .getHeight()
                    - AppConstants.SCREEN_HEIGHT;
            if (loadingProgress.getVisibility() == View.GONE && scrollToBottom && loadMoreEnabled) {
                // end of content reached; the load more listener is not called here
            }
        }
    };
    /**
     * Title
     */
    iDiTextView titleView;

    public iDiScrollViewLoadMore(Context context) {
        super(context);

    }

    public iDiScrollViewLoadMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public iDiScrollViewLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Initializes view
     *
     * @param marginTop height of the empty view added above the content
     */

    public final void initView(int marginTop) {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_view_idi_scrollview, this, true);
        topLayout = (LinearLayout) findViewById(R.id.top);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom);
        contentLayout = (LinearLayout) findViewById(R.id.layout);
        items = new ArrayList<>();
        borderLayout = (LinearLayout) findViewById(R.id.border);
        this.marginTop = new View(getContext());
        // The spacer is always created, so getMarginTop and clearContent have a view to use. It is
        // added to the content here only when marginTop is positive.
        if (marginTop > 0) {
            this.marginTop.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, marginTop));
            contentLayout.addView(this.marginTop);
        }
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.topMargin = marginTop;

        loadingProgress = (ProgressBar) findViewById(R.id.loading);

        // The scroll-changed listener is registered from touches rather than at init. Returning
        // false leaves the touch to the scroll view's own handling.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                getViewTreeObserver().removeOnScrollChangedListener(
                        scrollChangedListener);
                getViewTreeObserver().addOnScrollChangedListener(
                        scrollChangedListener);
                return false;
            }
        });
        titleView = (iDiTextView) findViewById(R.id.title);
    }

    /**
     * Sets listener for scroll view
     */

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Sets listener for load more when scroll to end
     *
     * @param loadMoreListener The load more listener to be invoked
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Add view to content layout of scroll view
     */
    @Override
    public void addView(View child) {

        // A null child is ignored, but the title is hidden in either case.
        if (child != null) {
            contentLayout.addView(child);
            items.add(child);
        }
        titleView.setVisibility(View.GONE);
    }

    public List<View> getListView() {
        return items;
    }

    /**
     * Hides loading view
     */

    public final void hideLoading() {
        loadingProgress.setVisibility(View.GONE);
    }

    /**
     * Gets margin top
     */

    public View getMarginTop() {
        return marginTop;
    }

    /**
     * Removes view from list/content
     */

    public final void clearContent() {
        contentLayout.removeAllViews();
        // The spacer is put back as the first child so it stays above the content, and getCount
        // can subtract it.
        contentLayout.addView(marginTop);
        items.clear();
        titleView.setVisibility(View.GONE);
        titleView.setText("");
    }

    /**
     * Cancels current load task
     */
    public final void cancelLoadTask() {
        if (loadTask != null)
            loadTask.cancel(true);

    }

    /**
     * Sets title for title view
     */
    public void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    /**
     * Sets title for title view
     */
    public void setTitle(int title) {
        // Takes a string resource id.
        setTitle(getContext().getString(title));
    }

    /**
     * Sets visibility of title view
     */
    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    /**
     * Gets count of list/items
     *
     * @return count of list/items
     */

    public int getCount() {
        // Subtracts one child for the spacer view when it is in the content. Returns 0 before initView.
        return contentLayout != null ? contentLayout.getChildCount()
                - (marginTop.getParent() == contentLayout ? 1 : 0) : 0;
    }

    public ScrollView getScroll() {
        // Returns this same view, typed as ScrollView.
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        super.onDetachedFromWindow();
    }

}
