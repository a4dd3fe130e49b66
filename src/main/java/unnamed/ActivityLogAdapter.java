/*
 * Shows one user's activity log as a paged, cursor-backed list and fetches more pages from the
 * server as rows are built. newView and bindView ask shouldLoadMore whether to fetch, and
 * requestPage sends a GetActivityLogs call that continues after the last cached feedId. onResponse
 * hands the reply to the UI thread, where updateActivityLogs stores it and notifies the user's
 * URI, while the inherited refresh, loading and hasMore flags decide when the next page is
 * requested.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.idi.custom.views.FeedItemLog;
import com.ixsavan.idi.custom.views.FeedItemLogNoThumb;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.NewsFeedRespose;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;

public final class ActivityLogAdapter extends PagedCursorAdapter<NewsFeedRespose>
{
	public ActivityLogAdapter(Context context, String userId,LoadListener listener )
	{  
		super(context, userId,listener);
	}

	@Override
	public final int getItemViewType(int position) {
		// Rows whose image column is null or empty get type 0, the layout without a thumbnail, and
		// all other rows get type 1.
		mCursor.moveToPosition(position);
		
		String image = mCursor.getString(mCursor.getColumnIndex("image"));
		
		if(image == null || image.equals("") )
			return 0;
		
		return 1;
	}

	@Override
	public final int getViewTypeCount() {
		
		return 2;
	}	
	
	@Override
	public final int getCount() {
		return mCursor == null ? 0 : mCursor.getCount();
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final void bindView(View v, Context context, Cursor c) {
		// With 30 rows cached and PAGE_SIZE 30, any position above 0 passes the range check in
		// shouldLoadMore, so a page is requested once binding reaches row 1, unless one is already
		// loading or hasMore is false.
		int pos = c.getPosition();
		if (shouldLoadMore(pos)) 

			requestPage();
		
		
		ActivityLogViewHolder viewHolder = (ActivityLogViewHolder)v.getTag();
		int type = getItemViewType(pos);
		if(type == 0)
			viewHolder.logNoThumbView.bind(c);
		else if(type == 1)
			viewHolder.logView.bind(c);
	}

	@Override
	public final View newView(Context context, Cursor c, ViewGroup parent) {
		int pos = c.getPosition();
		if (shouldLoadMore(pos))

			requestPage();

		ActivityLogViewHolder viewHolder = new ActivityLogViewHolder();

		View view = null;
		int type = getItemViewType(pos);
		
		if(type == 0){
			view = FeedItemLogNoThumb.createLogNoThumb(context);		
			viewHolder.logNoThumbView = ((FeedItemLogNoThumb) view);		
		}else if(type == 1){
			view = FeedItemLog.createLog(context);		
			viewHolder.logView = ((FeedItemLog) view);
		}
		view.setTag(viewHolder);
		
		return view;
	}
	
	@Override
	public void requestPage() {
		
		// While refresh is set, or the cursor is empty, lastFeedId is empty and the list starts
		// over; otherwise it continues after the last cached row. At construction refresh is true,
		// so the still-null cursor is never touched.
		if (!this.refresh && mCursor.moveToLast()) {
			this.lastFeedId = mCursor.getString(mCursor.getColumnIndex("feedId"));
		} else {
			this.lastFeedId = "";
		}
		
		this.requestCount = PAGE_SIZE;

		this.loading = true;
		CommonSerializable params = new CommonSerializable();
		
		params.id = this.lastFeedId;
		params.count = this.requestCount;
		params.userIds = new ArrayList<String>();
		params.userIds.add(this.userId);
		
		// This adapter is the listener, so the reply arrives in onResponse.
		ServerCall.sendRequest(this.mContext, "GetActivityLogs", params, this, NewsFeedRespose.class);
		
		super.requestPage();
	}
	
	@Override
	public void onResponse(final ServerResponse response) {
		// A null or wrongly typed reply only clears the loading flag and leaves stored rows
		// unchanged.
		if(response == null || !(response instanceof NewsFeedRespose)) {
			this.loading = false;

			return;
		}

		// apply the response on the UI thread
		((Activity)this.mContext).runOnUiThread(new Runnable() {

			@Override
			public final void run() {
				// A server error keeps hasMore true and leaves refresh set, so the next successful
				// reply still replaces the stored rows.
				if (response.errorCode != 0) {
					hasMore = true;
					CommonUtils.handleErrorCode(mContext, response.errorCode);
				} else {
					// refresh doubles as the clear flag, so the first page after a refresh deletes
					// the user's stored rows before inserting.
					updateActivityLogs(mContext, (NewsFeedRespose) response, userId,refresh);


					// An empty page stops further range-triggered requests in shouldLoadMore.
					if(((NewsFeedRespose)response).activitiesLog.size() == 0)
						hasMore = false;
					else
						hasMore = true;

					refresh = false;
				}
			}
		});

		this.loading = false;
	}

	// stores the received logs of the user and notifies observers of the list
	private static void updateActivityLogs(Context context, NewsFeedRespose feeds, String userId, boolean clear) {
		// With no data, observers are still notified so the list requeries what is stored.
		if (feeds == null) {
			context.getContentResolver().notifyChange(ActivityLogContract.getFeedUsersUri(userId), null, true);
			return;
		}

		ContentResolver resolver = context.getContentResolver();
		if (clear) {
			// A disk I/O failure is rethrown unchecked, but any other SQLite failure returns
			// without inserting or notifying.
			try {
				resolver.delete(ActivityLogContract.getFeedUsersUri(userId), null, null);
			} catch (SQLiteDiskIOException e) {
				throw new RuntimeException("Problem delete operation", e);
			} catch (SQLiteException e) {
				return;
			}
		}

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		operations = ActivityLogOperations.build(feeds, userId);
		try {
			resolver.applyBatch("com.ixsavan.idi", operations);
		} catch (RemoteException e) {
			throw new RuntimeException("Problem applying batch operation", e);
		} catch (OperationApplicationException e) {
			throw new RuntimeException("Problem applying batch operation", e);
		}
		context.getContentResolver().notifyChange(ActivityLogContract.getFeedUsersUri(userId), null, true);
	}

}
