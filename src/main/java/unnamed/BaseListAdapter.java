/*
 * Abstract list adapter that pages data in as the user scrolls. getView asks for the next page
 * when a row near the end is drawn, loadMore marks a request in flight and calls the subclass's
 * requestPage, and onResponse clears that flag, passes the response to an optional listener and
 * then to onPageLoaded. Subclasses supply row creation, binding, item selection and the request
 * itself; paging only starts once hasMore is true.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ixsavan.idi.entities.response.ServerResponse;

public abstract class BaseListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
ResponseListener {

	protected boolean loading;
	protected int page;
	protected boolean hasMore;
	protected Activity activity;
	protected int pageSize;
	protected ResponseListener listener;
	
	public BaseListAdapter(Activity activity) {
		this.activity = activity;
		this.pageSize = 30;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// request the next page once the list nears its end
		boolean needLoadMore = !loading && hasMore && position > getCount() - 5;
		// With 30 rows, drawing any of positions 26 to 29 triggers a load, but only while no
		// request is in flight.
		if (needLoadMore) loadMore();
		
		View view = convertView == null ? createItemView() : convertView;
		bindItemView(position, view);
		return view;
	}
	
	/**
	 * The synchronized check of loading lets only one request start at a time. page is incremented
	 * after requestPage, so requestPage sees the page number being requested.
	 */
	protected final synchronized void loadMore() {
		if (!loading) {
			loading = true;
			requestPage();
			page++;
		}
	}
	
	protected abstract View createItemView();
	protected abstract void bindItemView(int position, View view);
	protected abstract void onItemSelected(Object item);
	protected abstract void requestPage();
	protected abstract void onPageLoaded(ServerResponse response);

	@Override
	public final void onResponse(ServerResponse response) {
		// The flag is cleared before the response is handed on, so onPageLoaded can start another
		// load.
		loading = false;
		if (listener != null) listener.onResponse(response);
		onPageLoaded(response);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onItemSelected(getItem(position));
	}

	public final void setListener(ResponseListener listener) {
		this.listener = listener;
	}
}
