package unnamed;

import android.view.View;

/**
 * A list inside a pull-to-refresh view: setEmptyView goes through the owner, which places the
 * empty view, and setEmptyViewInternal reaches the list's own implementation.
 */
public interface EmptyViewDelegate {
    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
