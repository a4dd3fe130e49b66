/*
 * Shows a paged notification list from a content provider cursor and maps each row's actionName
 * through NotificationMapper to a view type. requestPage or refresh sets lastFeedId, requestCount
 * and loading, then sends GetNotification. onResponse stores a successful reply through update
 * before clearing loading. update may delete all rows, then deletes each row the reply lists as
 * deleted, then applies the inserts as one batch.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.idi.custom.views.NotificationBase;
import com.ixsavan.idi.custom.views.NotificationItemAddFriend;
import com.ixsavan.idi.custom.views.NotificationItemEvent;
import com.ixsavan.idi.custom.views.NotificationItemOne;
import com.ixsavan.idi.custom.views.NotificationItemTransfer;
import com.ixsavan.idi.custom.views.NotificationItemTwo;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.NotifyRespose;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;

public final class NotificationAdapter extends PagedCursorAdapter<NotifyRespose> {

	public NotificationAdapter(Context context, LoadListener listener) {
		super(context, null, listener);
	}

	@Override
	public final int getItemViewType(int position) {
		int type = 0;
		if (mCursor == null) type = super.getItemViewType(position);
		else {
			mCursor.moveToPosition(position);
			String action = mCursor.getString(mCursor.getColumnIndex("actionName"));
			type = NotificationMapper.getActionFlag(action);
		}
		return type;
	}
	
	@Override
	public final int getViewTypeCount() {
		// Handled types go up to 9, so 10 slots are needed for the list to recycle views per type.
		return 10;
	}

	@Override
	public final int getCount() {
		return mCursor == null ? 0 : mCursor.getCount();
	}

	@Override
	public final long getItemId(int position) {
		return (long) position;
	}
	
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		int position = cursor.getPosition();
		if (shouldLoadMore(position)) {
			requestPage();
		}
		// Only the field for this row's type is set, so the cases here must match newView. Types
		// it does not handle are left unbound.
		NotificationViewHolder holder = (NotificationViewHolder) view.getTag();
		int type = getItemViewType(position);
		switch (type) {
		case 1:
		case 3:
			// Types 1 and 3 share the add-friend view. Every bind also receives the parent that
			// held the row when the view was created.
			holder.addFriendView.bind(cursor, holder.parent);
			break;
		case 2:
			holder.eventView.bind(cursor, holder.parent);
			break;
		case 8:
			holder.oneView.bind(cursor, holder.parent);
			break;
		case 9:
			holder.twoView.bind(cursor, holder.parent);
			break;
		case 4: 
			holder.transferView.bind(cursor, holder.parent);
			break;
		default:
		}
		
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		int position = cursor.getPosition();
		if (shouldLoadMore(position)) {
			requestPage();
		}
		NotificationViewHolder holder = new NotificationViewHolder();
		int type = getItemViewType(position);
		View view = null;
		// The parent is captured once at creation and reused on every later bind of this view.
		holder.parent = parent;
		switch (type) {
		case 1:
		case 3:
			// Some row views are built with the cursor at creation; others come from factories and
			// see the cursor only in bind.
			view = new NotificationItemAddFriend(context, cursor);
			holder.addFriendView = (NotificationItemAddFriend) view;
			break;
		case 2:
			view = new NotificationItemEvent(context, cursor);
			holder.eventView = (NotificationItemEvent) view;
			break;
		case 8:
			view = NotificationItemOne.create(context);
			holder.oneView = (NotificationBase) view;
			break;
		case 9:
			view = NotificationItemTwo.newInstance(context);
			holder.twoView = (NotificationBase) view;
			break;
		case 4:
			view = new NotificationItemTransfer(context, cursor);
			holder.transferView = (NotificationItemTransfer) view;
			break;
		default:
			return null;
		}
		view.setTag(holder);
		return view;
	}

	@Override
	public final void requestPage() {
		if (!refresh && mCursor.moveToLast()) {
			// get last id
			lastFeedId = mCursor.getString(mCursor.getColumnIndex("notificationId"));
		} else {
			// empty id to get latest notifications
			lastFeedId = "";
		}
		requestCount = PAGE_SIZE;
		loading = true;
		requestNotifications();
		super.requestPage();
	}
	
	public final void refresh() {
		// This is skipped while a request is in flight. The refresh field is not set here, so
		// update does not wipe stored rows for this reply.
		if (!loading) {
			if (mCursor.moveToFirst()) {
				// get first id
				lastFeedId = mCursor.getString(mCursor.getColumnIndex("notificationId"));
				// A negative count with the first stored id sets this request apart from paging,
				// which always sends PAGE_SIZE.
				requestCount = -PAGE_SIZE;
			} else {
				// empty id to get latest notifications
				lastFeedId = "";
				requestCount = PAGE_SIZE;
			}
			loading = true;
			requestNotifications();
		}
	}
	
	private void requestNotifications() {
		CommonSerializable request = new CommonSerializable();
		request.id = lastFeedId;
		request.count = requestCount;
		
		ServerCall.sendRequest(mContext, "GetNotification", request, this, NotifyRespose.class);
	}

	@Override
	public final void onResponse(ServerResponse response) {
		if (response != null) {
			if (response.errorCode != 0) {
				CommonUtils.handleErrorCode(mContext, response.errorCode);
			} else {
				UnReadNotifyStore.getInstance().clearNotificationCount();
				NotificationAdapter.update(mContext, (NotifyRespose) response, refresh);
				// Only a non-null empty list stops paging; a missing list leaves hasMore true.
				if (((NotifyRespose) response).notifications != null && ((NotifyRespose) response).notifications.size() == 0) hasMore = false;
				else hasMore = true;
				refresh = false;
				
			}
		} else {
			CommonUtils.handleErrorCode(mContext, -1001);
		}
		loading = false;
	}
	
	private static void update(Context context, NotifyRespose response, boolean refresh) {
		if (response == null) {
			// A null reply changes nothing and sends no notification.
			return;
		}
		ContentResolver resolver = context.getContentResolver();
		
		if (refresh) {
			// Unlike the batch below, this delete is not wrapped in a try, so its exceptions
			// propagate to onResponse.
			resolver.delete(NotificationContract.contentUri, null, null);
		}
		
		if (response.deleted != null) {
			// Each id in the deleted list is removed with its own delete call before the batch is
			// applied.
			for (int i = 0; i < response.deleted.size(); i++) {
				resolver.delete(NotificationContract.getItemDeleteUri(response.deleted.get(i)), null, null);
			}
		}
		
		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ArrayList<ContentProviderOperation> commentOperations = NotificationMapper.toContentOperations(response);
		operations.addAll(commentOperations);
		try {
			resolver.applyBatch("com.ixsavan.idi", operations);
		} catch (RemoteException e) {
			throw new RuntimeException("Problem applying batch operation", e);
		} catch (OperationApplicationException e) {
			throw new RuntimeException("Problem applying batch operation", e);
		} catch (SQLiteException e) {
			
		}
		// This runs even when the batch raised an SQLiteException, which is caught and ignored
		// above. Observers of descendant URIs are notified too.
		resolver.notifyChange(NotificationContract.getFullNotificationsUri(), null, true);
		
	}
	
}
