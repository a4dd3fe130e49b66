/*
 * Abstract base for pull-to-refresh feed screens. It inflates the feed layout and makes itself the
 * NewFeedListView's refresh listener. A pull starts a 15-second timer that ends the refresh
 * indicator. showLoadingFooter adds a loading footer under the list, and any finished loader
 * removes it again through removeFooter.
 */
package com.ixsavan.idi.activities.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.NewFeedListView;
import com.ixsavan.idi.custom.views.pullToRefresh.PullToRefreshBase;

import unnamed.CommonUtils;
import unnamed.RefreshListener;
import unnamed.LoadListener;

public abstract class BaseFeedFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks, LoadListener, RefreshListener<ListView> {

	private View footerView;
	protected NewFeedListView feedListView;

	private Handler handler;
	/**
	 * A single shared instance, so a new pull can cancel the pending timeout with removeCallbacks.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			feedListView.onRefreshComplete();
		}
	};
		
	@Override
	public void onLoadFinished(Loader loader, Object dataCursor) {
		// Every finished load removes the loading footer, whatever data it returned.
		removeFooter((Loader<Cursor>) loader, (Cursor)dataCursor);
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		return inflater.inflate( R.layout.fragment_newsfeed, container, false );
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListView();
	}
	
	protected void initListView() {
		feedListView = (NewFeedListView) getView().findViewById(R.id.fragment_feed_listview);
		feedListView.setOnRefreshListener(this);
	}
	
	@Override
	public void onLoaderReset(Loader loader) {
		// do nothing
	}
	
	public void removeFooter(Loader<Cursor> loader, Cursor mCursor) {
		// footerView stays null until the footer is first shown, so nothing is removed before
		// then.
		if( footerView != null )
			((ListView)feedListView.getRefreshableView()).removeFooterView(footerView);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		menu.clear();
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if ( null != handler ) {
			// A new pull cancels the earlier timeout, so repeated pulls restart the 15-second
			// window instead of stacking timers. The Handler is created on the first pull and
			// bound to that thread's looper.
			handler.removeCallbacks( refreshRunnable );
		}
		
		if ( null == handler ) {
			handler = new Handler();
		}
		
		// stop the refresh indicator after a timeout
		handler.postDelayed(refreshRunnable, 15*1000);
	}
	
	@Override
	public void showLoadingFooter() {
		// The footer is only added when CommonUtils.isHoneycomb returns false. It is inflated once
		// and reused for each later load.
		if (!CommonUtils.isHoneycomb()) {
			if (null == footerView) {				
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				footerView = inflater.inflate(R.layout.footer_view, null,
						false);
			}
			((ListView) feedListView.getRefreshableView()).addFooterView(footerView);
		}
		
	}
}
