package unnamed;

import android.content.Context;
import android.support.v4.widget.CursorAdapter;

/**
 * Base for cursor adapters that fetch pages from the server and hand responses to subclasses.
 */
public abstract class PagedCursorAdapter<T> extends CursorAdapter implements ResponseListener
{

	public static int PAGE_SIZE = 30;
	public static int PREFETCH_COUNT = 5;
	protected boolean refresh;
	protected boolean loading;
	protected String lastFeedId;
	protected int requestCount;
	protected boolean hasMore;

	protected String userId;

	protected LoadListener listener; //request for more pages

	public PagedCursorAdapter(Context context,String userId, LoadListener listener)
	{
		super(context, null, false);
		this.mContext = context;
		this.refresh = true;
		this.hasMore = true;

		this.listener = listener;

		this.userId = userId;

		// The subclass's requestPage runs here, before any subclass constructor body. It may use
		// only the fields set above.
		requestPage();
	}

	/**
	 * Test if the new value is needed from server or not
	 * 
	 * @param position
	 * @return true if should load more, false otherwise
	 */
	protected final boolean shouldLoadMore(int position) {
		// && binds tighter than ||. Example: 60 rows and PAGE_SIZE 30 load at positions 31 to 59
		// while idle with more pages. A pending refresh loads whenever idle.
		return (position > mCursor.getCount() - PAGE_SIZE) && !loading && hasMore || refresh && !loading;
	}

	public void requestPage(){
		if(listener != null)
			listener.showLoadingFooter();
	}

}
