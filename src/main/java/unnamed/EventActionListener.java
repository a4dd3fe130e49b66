package unnamed;

import com.actionbarsherlock.view.MenuItem;

/**
 * A screen that handles the clicks on its action bar items.
 */
public interface EventActionListener extends MenuItem.OnMenuItemClickListener {
}
