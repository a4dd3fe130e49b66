package com.ixsavan.idi.activities.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.ListView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.pullToRefresh.PullToRefreshBase;

import unnamed.FeedAdapter;
import unnamed.NewsFeedColumns;
import unnamed.NewsfeedContract;

/**
 * News feed screen, opened from the left menu. FeedAdapter pages "GetNewsFeed" into the
 * newsfeeds table; the list shows that table through a CursorLoader, newest first. Pulling the list
 * asks for the feeds newer than the first row.
 */
public class NewsFeedFragment extends BaseFeedFragment {

	private FeedAdapter feedAdapter;

	@Override
	protected final void initListView() {
		super.initListView();
		showMessageRes(R.string.left_menu_feed);

		// The adapter asks for the first page as soon as it is built.
		feedAdapter = new FeedAdapter(getContextOrApp(), this);
		feedListView.setAdapter(feedAdapter);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getContextOrApp(), NewsfeedContract.getFeedUsersUri(),
				NewsFeedColumns.projection, null, null, "newsfeeds.date DESC");
	}

	@Override
	public final void removeFooter(Loader<Cursor> loader, Cursor cursor) {
		if (getActivity() != null) {
			feedAdapter.swapCursor(cursor);
			feedListView.onRefreshComplete();

			super.removeFooter(loader, cursor);
		}
		else cursor.close();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onRefresh(refreshView);
		feedAdapter.refresh();
	}
}
