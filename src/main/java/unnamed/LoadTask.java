package unnamed;

import android.os.AsyncTask;

/**
 * A background page load of iDiScrollViewLoadMore, cancelled when its content is cleared.
 */
public abstract class LoadTask extends AsyncTask<Void, Void, Void> {
}
