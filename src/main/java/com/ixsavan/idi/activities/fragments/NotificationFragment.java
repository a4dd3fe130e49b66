package com.ixsavan.idi.activities.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.ListView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.pullToRefresh.PullToRefreshBase;

import unnamed.NotificationAdapter;
import unnamed.NotificationColumns;
import unnamed.NotificationContract;

/**
 * Notifications screen, opened from the left menu and from a tapped system notification.
 * NotificationAdapter pages "GetNotification" into the notifications table; the list shows that
 * table through a CursorLoader, newest first; friend requests and place transfers are answered
 * from their rows. Pulling the list asks for the notifications newer than the first row.
 */
public class NotificationFragment extends BaseFeedFragment {

	private NotificationAdapter notificationAdapter;

	@Override
	protected final void initListView() {
		super.initListView();
		showMessageRes(R.string.left_menu_notification);

		// The adapter asks for the first page as soon as it is built.
		notificationAdapter = new NotificationAdapter(getContextOrApp(), this);
		feedListView.setAdapter(notificationAdapter);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getContextOrApp(), NotificationContract.getFullNotificationsUri(),
				NotificationColumns.projection, null, null, "notifications.date DESC");
	}

	@Override
	public final void removeFooter(Loader<Cursor> loader, Cursor cursor) {
		if (getActivity() != null) {
			notificationAdapter.swapCursor(cursor);
			feedListView.onRefreshComplete();

			super.removeFooter(loader, cursor);
		}
		else cursor.close();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onRefresh(refreshView);
		notificationAdapter.refresh();
	}
}
