/*
 * Pull-to-refresh scroll view with no behavior of its own; both constructors only pass their
 * arguments to PullToRefreshScrollView.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsavan.idi.custom.views.pullToRefresh.PullToRefreshScrollView;

public class NearByScroll extends PullToRefreshScrollView {

    public NearByScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public NearByScroll(Context context) {
        super(context);
    }

}
