package unnamed;

import com.ixsavan.idi.custom.views.pullToRefresh.LoadingLayout;

import java.util.HashSet;

/**
 * The loading layouts of one pull-to-refresh view taken together (the outer ones and, for a list,
 * the copies inside the list), so a change reaches each of them.
 */
public class LoadingLayoutProxy {
    private final HashSet<LoadingLayout> loadingLayouts = new HashSet<LoadingLayout>();

    public void addLayout(LoadingLayout layout) {
        if (layout != null) {
            loadingLayouts.add(layout);
        }
    }
}
