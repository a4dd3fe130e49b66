/*
 * Backs an event detail screen: it keeps one EventInfo, fills it from the event content provider
 * through a support CursorLoader, and pushes the result to an EventDetailListener. The like and
 * confirm toggles change the in-memory event first. They then write the new counts to the
 * provider, update the user-in-event rows, and send the action to the server through a callback
 * that ignores the reply. loadEvent must run with a FragmentActivity context, because it casts the
 * context to reach the loader manager. onCreateLoader and onLoadFinished then act as the loader
 * callbacks.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Model for display detail of an event.
 *
 */
public final class EventDetailModel extends BaseModel implements LoaderCallbacks {
	/**
	 * Create reference for this model.
	 * @param context context calling this model.
	 * @param event initial data of an event to display the head-view of this model.
	 * @param listener a listener which contains data update event.
	 */
	public static EventDetailModel create(Context context, EventInfo event, EventDetailListener listener) {
		// Each call builds a separate model; no instance is shared between screens.
		return new EventDetailModel(context, event, listener);
	}

	private Context context;

	private EventInfo event;

	private List<String> imageUrls;

	private EventDetailListener listener;

	/**
	 * The server reply is not inspected, so the local like state stays as toggled whatever the
	 * server returns.
	 */
	private ResponseListener likeCallback = new ResponseListener() {

		@Override
		public void onResponse(ServerResponse response) {
			// do-nothing
		}
	};

	/**
	 * setEvent runs before listener is assigned, so no onEventLoaded fires during construction.
	 */
	private EventDetailModel(Context context, EventInfo event, EventDetailListener listener) {
		this.context = context;
		setEvent(event);
		this.listener = listener;
	}

	/**
	 * Passes the current imageUrls along, which remain null until the event row has been loaded
	 * once.
	 */
	public final void setEvent(final EventInfo event) {
		this.event = event;
		if(listener != null) {
			listener.onEventLoaded(event, imageUrls);
		}
	}

	/**
	 * Load detail of this event from server, return inital data by callback.
	 */
	public final void loadEvent() {
		// The cast throws ClassCastException if the model was created with a context that is not a
		// FragmentActivity.
		final FragmentActivity activity = (FragmentActivity) context;
		// Loader id 1 selects the single event row in onCreateLoader; initLoader reuses an
		// existing loader with that id rather than starting a new one.
		activity.getSupportLoaderManager().initLoader(1, null, this);
		// Passes the event id to PlaceActions.getEventById alongside the local query.
		PlaceActions.getEventById(context, event.id);
	}
	
	/**
	 * perform a Like action on current event.
	 */
	public final void toggleLike() {
		// The flag is flipped first so the count and all later steps follow the new state: liked
		// false with likeCount 5 becomes liked true with likeCount 6.
		event.liked = !event.liked;
		
		final boolean liked = event.liked;
		if(liked) {
			event.likeCount++;
		} else {
			event.likeCount--;
		}
		final int likeCount = event.likeCount;
		ContentValues values = new ContentValues();
		values.put("likeCount", likeCount);
		values.put("isLiked", liked ? 1 : 0);
		// Writes the new count and the flag, as 1 or 0, to this event's row in the provider.
		Uri uri = EventContract.getEventUri(event.id);
		context.getContentResolver().update(uri, values, null, null);
		// A like only tells the listener, with action 2; an unlike deletes the current user's
		// type-2 row for this event.
		if(liked) {
			//add current user to event's liker
			if(listener != null) {
				listener.onActionChanged(2);
			}
		} else {
			//remove current user from event's likers
			uri = UserInEventContract.getUserInEventFullUri(event.id, 2, CurrentUserInfo.getUserInfo().getId());
			context.getContentResolver().delete(uri, null, null);
		}
		
		CommonSerializable data = new CommonSerializable();
		data.id = event.id;
		// Option 0 sends a like and 1 an unlike; type is always 2 for this request.
		data.option = liked ? 0 : 1;
		data.type = 2;
		ServerCall.sendRequest(context, "LikeThing", data, likeCallback, ServerResponse.class);
	}

	private ResponseListener confirmCallback = new ResponseListener() {

		@Override
		public void onResponse(ServerResponse response) {
			// do nothing
		}
	};
	/**
	 * Perform a Confirm action on current event.
	 */
	public final void toggleConfirm() {
		// Status 8 marks the user as confirmed. Any other status becomes 8 and 8 becomes 0, so
		// status 0 with confirmCount 3 becomes 8 with 4, and toggling again gives 0 with 3.
		boolean confirm = event.userStatus != 8;
		if(confirm) {
			event.userStatus = 8;
		} else {
			event.userStatus = 0;
		}

		if(confirm) {
			event.confirmCount++;
		} else {
			event.confirmCount--;
		}
		final int confirmCount = event.confirmCount;
		ContentValues values = new ContentValues();
		values.put("confirmCount", confirmCount);
		values.put("userStatus", confirm ? 8 : 0);
		Uri uri = EventContract.getEventUri(event.id);
		context.getContentResolver().update(uri, values, null, null);
		// Same pattern as toggleLike with code 8: a confirm notifies the listener, and an
		// unconfirm deletes the current user's type-8 row.
		if(confirm) {
			//add current user to event's confirmer
			if(listener != null) {
				listener.onActionChanged(8);
			}
		} else {
			//remove current user from event's confirmers
			uri = UserInEventContract.getUserInEventFullUri(event.id, 8, CurrentUserInfo.getUserInfo().getId());
			context.getContentResolver().delete(uri, null, null);
		}
		
		CommonSerializable data = new CommonSerializable();
		data.id = event.id;
		// Option 0 sends a confirm and 3 an unconfirm; no type is set on this request.
		data.option = confirm ? 0 : 3;
		ServerCall.sendRequest(context, "DoEventAction", data, confirmCallback, ServerResponse.class);
	}



	@Override
	public final void onLoaderReset(Loader arg0) {
		
	}

	@Override
	public final Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		// Id 1 queries the event row with the event columns. Ids 2 to 4 query user-in-event rows
		// with the user columns: 2 for type 8, 4 for type 16, and 3 through the type URI. Any
		// other id returns null.
		switch (loaderId) {
		case 1:
			return new CursorLoader(context, EventContract.getEventUri(event.id), EventColumns.eventColumns, null, null, null);
			
		case 3:
			return new CursorLoader(context, UserInEventContract.getUserInEventTypeUri(event.id), EventColumns.userColumns, null, null, null);
			
		case 2:
			return new CursorLoader(context, UserInEventContract.getUserInEventUri(event.id, 8), EventColumns.userColumns, null, null, null);
			
		case 4:
			return new CursorLoader(context, UserInEventContract.getUserInEventUri(event.id, 16), EventColumns.userColumns, null, null, null);
			
		default:
			break;
		}
		return null;
	}

	@Override
	public final void onLoadFinished(Loader arg0, Object arg1) {
		Loader<Cursor> loader = arg0;
		Cursor cursor = (Cursor) arg1;
		// Only id 1 updates the event; ids 2 to 4 go through loadUsers, and any other id just has
		// its cursor closed.
		final int loaderId = loader.getId();
		switch (loaderId) {
		case 1:
			// An empty cursor leaves both the event and the listener untouched.
			if(cursor.moveToFirst()) {
				event.title = cursor.getString(cursor.getColumnIndex("eventName"));
				event.detail = cursor.getString(cursor.getColumnIndex("Detail"));
				event.banner = cursor.getString(cursor.getColumnIndex("banner"));
				event.startDate = cursor.getLong(cursor.getColumnIndex("startDate"));
				event.endDate = cursor.getLong(cursor.getColumnIndex("finishDate"));
				event.liked = cursor.getInt(cursor.getColumnIndex("isLiked")) == 1;
				event.likeCount = cursor.getInt(cursor.getColumnIndex("likeCount"));
				event.confirmCount = cursor.getInt(cursor.getColumnIndex("confirmCount"));
				event.commentCount = cursor.getInt(cursor.getColumnIndex("commentCount"));
				event.inviteCount = cursor.getInt(cursor.getColumnIndex("inviteCount"));
				event.userStatus = cursor.getInt(cursor.getColumnIndex("userStatus"));
				// The id is overwritten from the row's eventId column, so later URIs and requests
				// use the stored value.
				event.id = cursor.getString(cursor.getColumnIndex("eventId"));
				event.checkinCount = cursor.getInt(cursor.getColumnIndex("checkInCount"));
				event.creator = new UserProfileEntity();
				event.creator.id = cursor.getString(cursor.getColumnIndex("creatorId"));
				event.creator.name = cursor.getString(cursor.getColumnIndex("creatorName"));
				event.place = new PlaceEntity();
				event.placeId = cursor.getString(cursor.getColumnIndex("placeId"));
				event.place.id = event.placeId;
				event.place.name = cursor.getString(cursor.getColumnIndex("placeName"));
				event.place.address = cursor.getString(cursor.getColumnIndex("placeAddress"));
				event.place.category = cursor.getInt(cursor.getColumnIndex("category"));
				// Index 0 holds longitude and index 1 latitude.
				event.place.location = new double[2];
				event.place.location[0] = cursor.getDouble(cursor.getColumnIndex("long"));
				event.place.location[1] = cursor.getDouble(cursor.getColumnIndex("lat"));
				// Each load starts a new list. image1 to image5 are added in order, skipping null
				// or empty strings, so a row with only image1 and image3 set yields two URLs.
				imageUrls = new ArrayList<String>();
				String eventImage = cursor.getString(cursor.getColumnIndex("image1"));
				if(eventImage != null && !eventImage.equals("")) {
					imageUrls.add(eventImage);
				}
				eventImage = cursor.getString(cursor.getColumnIndex("image2"));
				if(eventImage != null && !eventImage.equals("")) {
					imageUrls.add(eventImage);
				}
				eventImage = cursor.getString(cursor.getColumnIndex("image3"));
				if(eventImage != null && !eventImage.equals("")) {
					imageUrls.add(eventImage);
				}
				eventImage = cursor.getString(cursor.getColumnIndex("image4"));
				if(eventImage != null && !eventImage.equals("")) {
					imageUrls.add(eventImage);
				}
				eventImage = cursor.getString(cursor.getColumnIndex("image5"));
				if(eventImage != null && !eventImage.equals("")) {
					imageUrls.add(eventImage);
				}
				if(listener != null) {
					listener.onEventLoaded(event, imageUrls);
				}
			}
			break;
		case 4:
		case 3:
		case 2:
			loadUsers(cursor);
			break;
		default:
			cursor.close();
		}
	}
	
	/**
	 * Reads the userId, userAvatar and userName of each row into a new UserProfileEntity; an empty
	 * cursor builds nothing.
	 */
	private static void loadUsers(Cursor cursor) {
		if(cursor.moveToFirst()) {
			List<UserProfileEntity> users = new ArrayList<UserProfileEntity>();
			do {
				UserProfileEntity user = new UserProfileEntity();
				user.id = cursor.getString(cursor.getColumnIndex("userId"));
				user.avatarId = cursor.getString(cursor.getColumnIndex("userAvatar"));
				user.name = cursor.getString(cursor.getColumnIndex("userName"));
				users.add(user);
			} while (cursor.moveToNext());
			
		}
	}
	

	
	/**
	 * After this, setEvent, the toggles and the loader results run without notifying anyone.
	 */
	public void clearListener(){
		listener = null;
	}
}
