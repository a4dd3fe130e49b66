package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import com.ixsavan.idi.custom.views.pullToRefresh.PullToRefreshListView;
import com.ixsavan.idi.custom.views.pullToRefresh.PullToRefreshListView$InternalListView;

/**
 * The list inside a PullToRefreshListView on API 9 and later, where lists report overscroll: a
 * fling past the list's edge is handed to the owner, which shows its loading layout.
 */
public class InternalListViewApi9 extends PullToRefreshListView$InternalListView {
    private final PullToRefreshListView owner;

    public InternalListViewApi9(PullToRefreshListView owner, Context context, AttributeSet attrs) {
        super(owner, context, attrs);
        this.owner = owner;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        owner.onRefreshableViewOverScroll(deltaY, scrollY, 0, isTouchEvent);
        return returnValue;
    }
}
