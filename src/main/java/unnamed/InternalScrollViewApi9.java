package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.ixsavan.idi.custom.views.pullToRefresh.PullToRefreshScrollView;

/**
 * The ScrollView inside a PullToRefreshScrollView on API 9 and later: a fling past either end is
 * handed to the owner, which shows its loading layout.
 */
public class InternalScrollViewApi9 extends ScrollView {
    private final PullToRefreshScrollView owner;

    public InternalScrollViewApi9(PullToRefreshScrollView owner, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.owner = owner;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        owner.onRefreshableViewOverScroll(deltaY, scrollY, getScrollRange(), isTouchEvent);
        return returnValue;
    }

    /** How far the content can scroll: its height beyond this view's inner height. */
    private int getScrollRange() {
        int scrollRange = 0;
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            scrollRange = Math.max(0, child.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
        }
        return scrollRange;
    }
}
