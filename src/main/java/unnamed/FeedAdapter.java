/*
 * Shows a paged news feed from a content provider cursor and picks a row view from each row's
 * action string. requestPage and refresh send a GetNewsFeed request keyed by a feed id and a
 * signed count. onResponse writes a successful reply into the provider through update and then
 * clears loading. The inherited refresh, loading, hasMore, lastFeedId and requestCount fields
 * carry state between these calls.
 */
package unnamed;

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

import com.ixsavan.idi.custom.views.FeedItemAvatar;
import com.ixsavan.idi.custom.views.FeedItemEvent;
import com.ixsavan.idi.custom.views.FeedItemImage;
import com.ixsavan.idi.custom.views.FeedItemNoAvatar;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.NewsFeedRespose;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;
import java.util.HashMap;

public final class FeedAdapter extends PagedCursorAdapter<NewsFeedRespose> {

	public FeedAdapter(Context context, LoadListener listener) {
		super(context, null, listener);
	}
	
	@Override
	public final int getItemViewType(int position) {
		int type = 0;
		if (mCursor == null) type = super.getItemViewType(position);
		else {
			mCursor.moveToPosition(position);
			String action = mCursor.getString(mCursor.getColumnIndex("action"));
			// lazily build the action-to-view-type map
			if (CodeMap.codes == null) {
				// The map is static and shared by every adapter instance, and it is filled only on
				// the first call. A new action needs an entry here, and its view type must stay
				// below 11.
				CodeMap.codes = new HashMap<String, Integer>();
				CodeMap.codes.put("common_action", 0);
				CodeMap.codes.put("create_place", 1);
				CodeMap.codes.put("create_auction", 1);
				CodeMap.codes.put("accept_transfer", 1);
				CodeMap.codes.put("update_place", 1);
				CodeMap.codes.put("comment_place", 2);
				CodeMap.codes.put("comment_event", 2);
				CodeMap.codes.put("comment_promotion", 2);
				CodeMap.codes.put("like_place", 3);
				CodeMap.codes.put("upload_image", 4);
				CodeMap.codes.put("upload_image_event", 4);
				CodeMap.codes.put("update_profile", 5);
				CodeMap.codes.put("upload_image_event", 4);
				CodeMap.codes.put("checkin", 6);
				CodeMap.codes.put("comment_image", 6);
				CodeMap.codes.put("create_event", 7);
				CodeMap.codes.put("join_event", 7);
				CodeMap.codes.put("checkin_event", 6);
				CodeMap.codes.put("update_event", 7);
				CodeMap.codes.put("confirm_friend", 8);
				CodeMap.codes.put("get_promotion", 8);
				CodeMap.codes.put("create_promotion", 9);
			}
			HashMap<String, Integer> codes = CodeMap.codes;
			// Unmapped or null actions fall back to 0. For example, "like_place" gives 3 and an
			// image row, while an unknown action gives 0 and the default avatar row.
			type = codes.containsKey(action) ? codes.get(action).intValue() : 0;
		}
		return type;
	}
	
	@Override
	public final int getViewTypeCount() {
		// This must exceed every value getItemViewType can return, since the list recycles views
		// per type. The map yields only 0 to 9, so 11 leaves room.
		return 11;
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
		// The holder came from newView for the same view type, so only the field for this type is
		// non-null. The switch below must mirror the one in newView.
		FeedViewHolder holder = (FeedViewHolder) view.getTag();
		int type = getItemViewType(position);
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			holder.imageView.bind(cursor);
			break;
		case 7:
			holder.eventView.bind(cursor);
			break;
		case 8:
			holder.avatarView.bind(cursor);
			break;
		case 9:
			holder.noAvatarView.bind(cursor);
			break;
		default:
			holder.avatarView.bind(cursor);
		}
		
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		int position = cursor.getPosition();
		if (shouldLoadMore(position)) {
			requestPage();
		}
		FeedViewHolder holder = new FeedViewHolder();
		int type = getItemViewType(position);
		View view = null;
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			view = FeedItemImage.create(context, type);
			holder.imageView = (FeedItemImage) view;
			break;
		case 7:
			view = FeedItemEvent.createEvent(context);
			holder.eventView = (FeedItemEvent) view;
			break;
		case 8:
			view = FeedItemAvatar.createAvatar(context);
			holder.avatarView = (FeedItemAvatar) view;
			break;
		case 9:
			view = FeedItemNoAvatar.create(context);
			holder.noAvatarView = (FeedItemNoAvatar) view;
			break;
		default:
			view = FeedItemAvatar.createAvatar(context);
			holder.avatarView = (FeedItemAvatar) view;
		}
		view.setTag(holder);
		return view;
	}

	@Override
	public final void requestPage() {
		// While a refresh is pending, or when the cursor is empty, paging restarts from the newest
		// feeds instead of after the last stored row.
		if (!refresh && mCursor.moveToLast()) {
			// get last id
			lastFeedId = mCursor.getString(mCursor.getColumnIndex("feedId"));
		} else {
			// empty id to get latest feeds
			lastFeedId = "";
		}
		requestCount = PAGE_SIZE;
		// This is set before sending, so refresh() will not start a second request until
		// onResponse clears it.
		loading = true;
		requestFeeds();
		super.requestPage();
	}
	
	public final void refresh() {
		if (!loading) {
			if (mCursor.moveToFirst()) {
				// get first id
				lastFeedId = mCursor.getString(mCursor.getColumnIndex("feedId"));
				// When rows are present, the request is keyed on the first stored id with a
				// negative count, the opposite sign to the PAGE_SIZE that requestPage sends.
				requestCount = -PAGE_SIZE;
			} else {
				// empty id to get latest feeds
				lastFeedId = "";
				requestCount = PAGE_SIZE;
			}
			// This method leaves the refresh field untouched, so update merges the result without
			// first deleting stored feeds.
			loading = true;
			requestFeeds();
		}
	}
	
	private void requestFeeds() {
		CommonSerializable request = new CommonSerializable();
		request.id = lastFeedId;
		request.count = requestCount;
		
		ServerCall.sendRequest(mContext, "GetNewsFeed", request, this, NewsFeedRespose.class);
	}

	@Override
	public final void onResponse(ServerResponse response) {
		// loading is cleared at the end in every branch, so a failed or null reply still allows
		// the next request. A null reply is reported with code -1001.
		if (response != null) {
			if (response.errorCode != 0) {
				CommonUtils.handleErrorCode(mContext, response.errorCode);
			} else {
				UnReadNotifyStore.getInstance().clearNewsfeedCount();
				update(mContext, (NewsFeedRespose) response, refresh);
				// hasMore turns false only for a non-null empty list; a missing list keeps paging
				// on.
				if (((NewsFeedRespose) response).newsfeeds != null && ((NewsFeedRespose) response).newsfeeds.size() == 0) hasMore = false;
				else hasMore = true;
				refresh = false;
				
			}
		} else {
			CommonUtils.handleErrorCode(mContext, -1001);
		}
		loading = false;
	}
	
	private static void update(Context mContext, NewsFeedRespose response, boolean refresh) {
		if (response == null) {
			ContentResolver resolver = mContext.getContentResolver();
			resolver.notifyChange(NewsfeedContract.getFeedUsersUri(), null, true);
			return;
		}
		ContentResolver resolver = mContext.getContentResolver();
		
		if (refresh) {
			try {
				resolver.delete(NewsfeedContract.contentUri, null, null);
			} catch (SQLiteDiskIOException e) {
				throw new RuntimeException("Problem delete operation", e);
			} catch (SQLiteException e) {
				return;
			}
		}
			
			/* Build operation list for batch insert */
			ArrayList<ContentProviderOperation> feedOps = new ArrayList<ContentProviderOperation>();
			/* Build operations for all feeds */
			ArrayList<ContentProviderOperation> commmentOps = NewsFeedOperations.buildFeedOperations(response, "1");
			feedOps.addAll(commmentOps);
			/* Apply ops in batch */
			try {
				// The whole list is applied as one batch, and remote or operation failures are
				// rethrown unchecked.
				resolver.applyBatch("com.ixsavan.idi", feedOps);
			} catch (RemoteException e) {
				throw new RuntimeException("Problem applying batch operation", e);
			} catch (OperationApplicationException e) {
				throw new RuntimeException("Problem applying batch operation", e);
			}
			// notifyForDescendants is true, so observers of any URI under the feed users URI are
			// told to reload.
			resolver.notifyChange(NewsfeedContract.getFeedUsersUri(), null, true);
		
		
	}
}
