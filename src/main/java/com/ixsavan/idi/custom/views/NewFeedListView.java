/*
 * Pull-to-refresh list view for a feed that adds no behavior to PullToRefreshListView: its four
 * constructors pass their arguments unchanged, and onMeasure only calls the parent.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsavan.idi.custom.views.pullToRefresh.PullToRefreshBase$AnimationStyle;
import com.ixsavan.idi.custom.views.pullToRefresh.PullToRefreshBase$Mode;
import com.ixsavan.idi.custom.views.pullToRefresh.PullToRefreshListView;

public class NewFeedListView extends PullToRefreshListView {

    public NewFeedListView(Context context, PullToRefreshBase$Mode mode, PullToRefreshBase$AnimationStyle style) {
        super(context, mode, style);
    }

    public NewFeedListView(Context context, PullToRefreshBase$Mode mode) {
        super(context, mode);
    }

    public NewFeedListView(Context context) {
        super(context);
    }

    public NewFeedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With only the super call, the parent's measuring stays exactly as it is, and both size specs
     * pass through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
