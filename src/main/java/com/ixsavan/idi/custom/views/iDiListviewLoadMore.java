/*
 * A ListView with a loading footer that calls an OnLoadMoreListener when scrolled to the end, or
 * to the top when reversed. showLoading arms one call; onScroll fires it during an active scroll
 * and disarms. hideLoading disarms and removes the footer.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;

import unnamed.OnLoadMoreListener;

public class iDiListviewLoadMore extends ListView implements AbsListView.OnScrollListener{

	/**
	 * False means armed: the next qualifying scroll calls onLoadMore once and sets this back to
	 * true.
	 */
	public boolean canLoadMore = true;
    protected ProgressBar loadingBar;
    protected RelativeLayout footerView;
    protected OnLoadMoreListener loadMoreListener;
	protected int scrollState;

    public iDiListviewLoadMore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In edit mode no footer is made, and footerView and loadingBar stay null.
        if (!isInEditMode()) {
            initFooter(context);
        }
    }

    private void initFooter(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = (RelativeLayout) inflater.inflate(R.layout.listview_load_more, this, false);
        loadingBar = (ProgressBar) footerView.findViewById(R.id.loading);
        addFooterView(footerView);
        // Registers this class as the scroll listener; setting another one through ListView
        // replaces it.
        super.setOnScrollListener(this);
    }

    public iDiListviewLoadMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initFooter(context);
        }
    }

    public iDiListviewLoadMore(Context context) {
        super(context);
        if (!isInEditMode()) {
            initFooter(context);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }
    /**
     * When true, reaching the top, not the end, triggers loading.
     */
    public boolean reversed = false;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loadMoreListener == null) {
            return;
        }
        // For example, with first 5, visible 5 and total 10, the sum 10 reaches 10 and this is
        // true.
        boolean shouldLoadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (reversed)
            shouldLoadMore = firstVisibleItem == 0;
        if (!canLoadMore) {
            // Fires only while the user is scrolling, so arming while already at the end waits for
            // the next scroll.
            if (shouldLoadMore)
                if (scrollState != SCROLL_STATE_IDLE)
                    if (!canLoadMore) {
                        canLoadMore = true;
                        loadingBar.setVisibility(View.VISIBLE);
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	this.scrollState = scrollState;
        return;
    }

    public final void showLoading() {
        canLoadMore = false;
        // The bar is hidden while armed and shown by onScroll when the load starts.
        loadingBar.setVisibility(View.GONE);
    }

    public final void hideLoading() {
    	canLoadMore = true;
        if(footerView == null)
        	return;
        
        	// Nothing here adds the footer back once it is removed.
        	removeFooterView(footerView);
        	removeHeaderView(footerView);
    }
    public final void removeFooter(){
        if(footerView == null)
        	return;
    	removeFooterView(footerView);
    }
    

}
