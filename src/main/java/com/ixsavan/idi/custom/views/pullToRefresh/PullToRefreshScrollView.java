/*
 * Wraps a ScrollView for vertical pull-to-refresh and tells the base class when the content sits
 * at its top or bottom edge, so a pull from that end may start.
 */
package com.ixsavan.idi.custom.views.pullToRefresh;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.ixsavan.idi.R;

import unnamed.InternalScrollViewApi9;

public class PullToRefreshScrollView extends PullToRefreshBase {

    /**
     * Constructor used by Android layout resources.
     *
     * @param context Context
     * @param attrs   Attributes from XML
     */
    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Simple Constructor.
     *
     * @param context Context to create view with
     */
    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    @Override
    public final PullToRefreshBase$Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase$Orientation.VERTICAL;
    }

    @Override
    protected final boolean isReadyForPullStart() {
        // A pull from the start is allowed only when the view is scrolled fully to the top.
        return ((ScrollView) refreshableView).getScrollY() == 0;
    }

    @Override
    protected final boolean isReadyForPullEnd() {
        View scrollViewChild = ((ScrollView) refreshableView)
                .getChildAt(0);
        if (null != scrollViewChild) {
            // Compares against the wrapper's height, not the ScrollView's. With a 1500 px child
            // and a 600 px wrapper, a pull from the end is allowed once scrollY reaches 900.
            return ((ScrollView) refreshableView).getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        // With no child there is no content edge, so a pull from the end never starts.
        return false;
    }

    @Override
    protected final View createRefreshableView(Context context,
                                               AttributeSet attrs) {
        ScrollView scrollView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView = new InternalScrollViewApi9(this, context,
                    attrs);
        } else {
            scrollView = new ScrollView(context, attrs);
        }

        // Both branches get the same id, so a lookup by R.id.scrollview finds the view whichever
        // class was built.
        scrollView.setId(R.id.scrollview);
        return scrollView;
    }

}
