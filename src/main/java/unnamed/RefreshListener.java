package unnamed;

import android.view.View;

import com.ixsavan.idi.custom.views.pullToRefresh.PullToRefreshBase;

/**
 * Told when the user has pulled a pull-to-refresh view far enough and let go.
 */
public interface RefreshListener<V extends View> {
    void onRefresh(PullToRefreshBase<V> refreshView);
}
