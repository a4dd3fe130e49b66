/*
 * Sends place-related requests to the server through ServerCall and, on success, patches the
 * in-memory copies of place data held by PlaceDetailStore, PlaceSearchManager, SearchResultStore
 * and AuctionManager, then notifies store listeners or sends local broadcasts. Other helpers build
 * ContentProviderOperation inserts for the local provider, store share preferences, or open
 * screens through SubActivity. Server callbacks run after the method returns, so every value they
 * use is captured as a final parameter or local. The static requestCounter is shared between calls
 * to getPlaceDetail so that only the newest detail response is applied.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.RemoteException;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.CheckInPlaceFragment;
import com.ixsavan.idi.activities.fragments.CreatePlaceFragment;
import com.ixsavan.idi.activities.fragments.PlaceDetailFragment;
import com.ixsavan.idi.activities.fragments.SearchPlaceFragement;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.ImageInformation;
import com.ixsavan.idi.entities.LabelEntity;
import com.ixsavan.idi.entities.LocationEntity;
import com.ixsavan.idi.entities.PlaceAddition;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.PlaceShareEntity;
import com.ixsavan.idi.entities.SearchResult;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.params.CreatePlaceParam;
import com.ixsavan.idi.entities.response.AuctionResponse;
import com.ixsavan.idi.entities.response.CreateResponse;
import com.ixsavan.idi.entities.response.EventInfoResponse;
import com.ixsavan.idi.entities.response.PlaceDetailEntityResponse;
import com.ixsavan.idi.entities.response.SearchResponse;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.entities.response.SuggestUpdateResponse;
import com.ixsavan.idi.utils.iDiApplication;

import java.util.ArrayList;
import java.util.List;

public class PlaceActions {
	public static final String LOG_TAG = LogTags.getTag(PlaceActions.class);
	/** Counter to know the latest PlaceDetail request. */
	 static int requestCounter = 0;

	/**
	 * Prepare storage information and call request.
	 * 
	 * @param place
	 *            data entry
	 * @param scanResults
	 *            list of scanned WiFi
	 */
	public static void createPlace(final Context context, final PlaceEntity place, List<List<ScanResult>> scanResults, final Bitmap imageData, final List<String> labels, final PlaceAddition additional) {
		// Stays null when no scans are given or any step below throws; the create request is then
		// sent with no location.
		LocationEntity l = null;
		if (scanResults != null) {
			try {
				// Each distinct BSSID is kept once, in first-seen order, and the idx arrays store
				// its position here. For example, scans [[A,B],[B,C]] give macs [A,B,C] and idx
				// [[0,1],[1,2]].
				List<String> macs = new ArrayList<String>();
				// idx and lv get one row per scan, indexed by i below, and each row is sized to
				// that scan's result count.
				l = new LocationEntity(scanResults.size());
				for (int i = 0; i < scanResults.size(); i++) {
					int size = scanResults.get(i).size();
					l.idx[i] = new int[size];
					l.lv[i] = new int[size];
					for (int j = 0; j < size; j++) {
						String mac = scanResults.get(i).get(j).BSSID;
						// indexOf is a linear search, so the cost grows with the number of
						// distinct access points times the number of readings.
						int idx = macs.indexOf(mac);
						if (idx < 0) {
							macs.add(mac);
							idx = macs.size() - 1;
						}

						l.idx[i][j] = idx;
						// ScanResult.level is in dBm, and adding 100 shifts typical readings to
						// small non-negative numbers; for example, -65 becomes 35.
						l.lv[i][j] = scanResults.get(i).get(j).level + 100;
					}
				}

				l.mc = new String[macs.size()];
				for (int i = 0; i < l.mc.length; i++) {
					// Colons are stripped, so "aa:bb:cc:dd:ee:ff" is sent as "aabbccddeeff".
					l.mc[i] = macs.get(i).replace(":", "");
				}
			} catch (Exception e) {
				l = null;
			}
		}
		final NotificationHelper progressDialog = new NotificationHelper(context);
		// The in-progress notification is shown before the request and is replaced in the callback
		// by either the created or the failed message.
		progressDialog.showNotification(context.getString(R.string.idi_create_place_inprogress), place.name, true, true);

		CreatePlaceParam data = new CreatePlaceParam();
		data.place = place;
		data.location = l;
		data.additional = additional;
		data.labels = labels;
		
		ServerCall.sendImageRequest(context, "CreatePlace", data, new ResponseListener() {		
			@Override
			public void onResponse(ServerResponse response) {
				// An errorCode of 0 is treated as success, and only then is the response cast to
				// CreateResponse.
				if (response.errorCode == 0) {
					CreateResponse result = (CreateResponse) response;
					// The server's new id is written back into the caller's PlaceEntity before it
					// is cached.
					place.id = result.newId;
					CacheManager.getInstance().getPlaceCache().put(place);
					// Cached searches are dropped so the next search is fetched again and can
					// include the new place.
					PlaceSearchManager.getInstance().clearCache();
					progressDialog.showPlaceCreated(place.id, place.name);
				} else {
					progressDialog.showNotification(context.getString(R.string.idi_create_place_failed), place.name, false, false);
				}
			}
		}, CreateResponse.class, imageData);
	}

	public static void updatePlace(final Context context, final PlaceEntity place, final Bitmap imageData, final List<String> labels, final PlaceAddition additional) {
		// No location is sent on update; only the place fields, labels, additional data and the
		// optional image are sent.
		CreatePlaceParam data = new CreatePlaceParam();
		data.place = place;
		data.location = null;
		data.additional = additional;
		data.labels = labels;
		
		ServerCall.sendImageRequest(context, "UpdatePlace", data, new ResponseListener() {
			@Override
			public void onResponse(ServerResponse response) {
				if (response == null) {
					// -1001: no response from the server
					CommonUtils.handleErrorCode(context, -1001);
					return;
				}
				if (response.errorCode == 0) {
					PlaceDetailEntityResponse result = (PlaceDetailEntityResponse) response;
					if (result.place != null) {
						// The banner is taken from the server only when the response carries a
						// place, because the uploaded image may produce a new banner.
						place.banner = result.place.banner;
					}
				
					// The pending suggestion count is reset to zero once the update is saved.
					place.suggestCount = 0;
					PlaceDetailStore.getInstance().updatePlace(place, additional);
					CacheManager.getInstance().getPlaceCache().put(place);
					
					// update place in all cache
					List<SearchResponse> responses = PlaceSearchManager.getInstance().cache.values();
					// Every cached search response is patched in place, so any list already
					// holding this place shows the new name, category and address.
					for(int i = 0; i < responses.size(); i++) {
						SearchResponse data = responses.get(i);
						if (data.searchResults != null)
							for(int j = 0; j < data.searchResults.length; j++) {
								if (data.searchResults[j].id.equals(place.id)) {
									SearchResult r = data.searchResults[j];
									r.category = place.category;
									r.name = place.name;
									r.address = place.address;
									// The banner is copied only when non-empty, so an update
									// without a banner keeps the image already shown.
									if (place.banner != null && place.banner.length() > 0) {
										r.banner = place.banner;
									}
								}
							}
					}
					
					// The current result list in SearchResultStore may be a separate array from
					// the search cache, so it is patched the same way.
					SearchResult[] info = SearchResultStore.getInstance().results;
					if (info != null) {
						for(int i = 0; i < info.length; i++) {
							if (info[i].id.equals(place.id)) {
								info[i].category = place.category;
								info[i].name = place.name;
								info[i].address = place.address;
								if (place.banner != null && place.banner.length() > 0) {
									info[i].banner = place.banner;
								}
							}
						}
					}
					
					// Auction entries are matched on the auction's own id against the place id,
					// and the matching entry's embedded place is updated.
					List<AuctionResponse> auctionResponses = AuctionManager.getInstance().auctionCache.values();
					for (int i = 0; i < auctionResponses.size(); i++) {
						AuctionResponse auctions = auctionResponses.get(i);
						if (auctions != null && auctions.auctions != null) {
							for (int j = 0; j < auctions.auctions.size(); j++) {
								if (auctions.auctions.get(j).id.equals(place.id)) {
									auctions.auctions.get(j).place.category = place.category;
									auctions.auctions.get(j).place.name = place.name;
									auctions.auctions.get(j).place.address = place.address;
									if (place.banner != null && place.banner.length() > 0) {
										auctions.auctions.get(j).place.banner = place.banner;	
									}
								}
							}
						}
						
						
					}
					
					// The search cache is then cleared, so later searches are fetched again from
					// the server.
					PlaceSearchManager.getInstance().clearCache();
					
					
					// Receivers of this action get the full server response, not just the edited
					// PlaceEntity.
					CommonUtils.sendLocalBroadcastObject(context, "com.ixsavan.idi.UPDATE_PLACE", result);
				} else {
					CommonUtils.handleErrorCode(context, response.errorCode);
				}
			}
		}, PlaceDetailEntityResponse.class, imageData);
	}
	
	public static void fetchSuggestUpdatePlace(final Context context, final String placeId) {
		CommonSerializable data = new CommonSerializable();
		data.id = placeId; 
		// Sent through the image request path with a null image; a non-zero errorCode leaves
		// SuggestUpdateStore unchanged.
		ServerCall.sendImageRequest(context, "GetSuggestUpdatePlace", data, new ResponseListener() {
			@Override
			public void onResponse(ServerResponse response) {
				if (response.errorCode == 0) {
				SuggestUpdateResponse result = (SuggestUpdateResponse) response;
				SuggestUpdateStore.getInstance().setSuggestUpdate(result);
				}
			}
		}, SuggestUpdateResponse.class, null);
	}
	
	
	/**
	 * Only appends the insert to the caller's batch; nothing is written until the caller applies
	 * the operations.
	 */
	public static void appendPlaceOperation(PlaceEntity place, ArrayList<ContentProviderOperation> operations) {
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ProviderUris.buildUri(PlacesContract.contentUri));
		builder.withValue("placeId", place.id);
		builder.withValue("placeName", place.name);
		builder.withValue("address", place.address);
		builder.withValue("detail", place.detail);
		builder.withValue("category", place.category);
		if (place.location != null) {
			// place.location is read as [longitude, latitude]: index 1 goes to "lat" and index 0
			// goes to "long". Both are skipped when the array is null.
			builder.withValue("lat", place.location[1]);
			builder.withValue("long", place.location[0]);
		}
		
		builder.withValue("placeBanner", place.banner);
		builder.withValue("creatorId", place.creatorId);
		builder.withValue("createDate", place.createdDate);
		// A null owner is stored as an empty string rather than as a null value.
		builder.withValue("ownerId", place.ownerId == null ? "" : place.ownerId);
		builder.withValue("checkInCount", place.checkinCount);
		builder.withValue("likeCount", place.likeCount);
		builder.withValue("commentCount", place.commentCount);
		builder.withValue("sellStatus", place.sellStatus);
		builder.withValue("actionCount", place.newActionCount);
		operations.add(builder.build());
	}


	public static void openPlaceDetail(Context context, PlaceEntity place) {
		Bundle bundle = new Bundle();
		// The detail fragment receives the whole place under the "paramObject" key.
		bundle.putSerializable("paramObject", place);
		SubActivity.start(context, PlaceDetailFragment.class.getName(), bundle);
	}
	
	public static void openPlaceDetailByIdAndName(Context context, String id, String name) {
		// A null id opens nothing. The name may be null, since only the id and name are set on the
		// new PlaceEntity.
		if (id != null) {
			PlaceEntity e = new PlaceEntity();
			e.id = id;
			e.name = name;
			PlaceActions.openPlaceDetail(context, e);
		}
	}


	public static void checkIn(Context context,boolean facebook,
            boolean google,
            boolean twitter, int share, final String placeId, boolean isEvent, String text,  Bitmap data, final ResultListener callback) {
		
		// Share value 0 makes saveShareSettings store all three network flags.
		saveShareSettings(facebook, google, twitter, 0);
		
		CommonSerializable payload = new CommonSerializable();
		payload.text = text;
		payload.id = placeId;
		payload.option = share;
		// Coordinates are sent only when the application has a current location; otherwise the
		// payload keeps its default latitude and longitude.
		if (iDiApplication.getCurrentLocation() != null) {
			payload.latitude = iDiApplication.getCurrentLocation().getLatitude();
			payload.longitude = iDiApplication.getCurrentLocation().getLongitude();
		}
		
		ResponseListener listener = null;
		String verb = null;
		if (isEvent) {
			// For events, every response, including a failed one, is broadcast, and the callback
			// is called.
			listener = new ResponseListener() {
				@Override
				public void onResponse(ServerResponse response) {
					CommonUtils.sendLocalBroadcastObject(context, "com.ixsavan.idi.CHECK_IN_EVENT", response);
					callback.onResult(null);
				}
			};
			verb = "CheckInEvent";
		} else {
			listener = new ResponseListener() {	
				@Override
				public void onResponse(ServerResponse response) {
					if (response != null) {
						if (response.errorCode == 0) {
							PlaceDetailStore store = PlaceDetailStore.getInstance();
							// An empty PlaceEntity stands in when no detail is loaded, so the id
							// comparison below is false instead of failing on null.
							PlaceEntity current = store.placeDetail != null && store.placeDetail.place != null ? store.placeDetail.place : new PlaceEntity();
							if (placeId.equals(current.id)) {
								UserProfileEntity userInfo = new UserProfileEntity();
								userInfo.id  = CurrentUserInfo.getUserInfo().getId();
								userInfo.avatarId = CurrentUserInfo.getUserInfo().getAvatarId();
								userInfo.name = CurrentUserInfo.getUserInfo().getUserName();
								
								PlaceDetailStore placeDetail = PlaceDetailStore.getInstance();
								// The check-in count of the displayed detail is incremented
								// locally instead of reloading it from the server.
								placeDetail.placeDetail.place.checkinCount++;
								if (placeDetail.placeDetail.checkin == null) {
									placeDetail.placeDetail.checkin = new ArrayList<UserProfileEntity>();
								}
								
								// The current user is removed from the first cached check-in list
								// that contains them, and the loop stops there; they are then
								// appended to the displayed detail's list.
								List<PlaceDetailEntityResponse> caches = placeDetail.placeCache.values();
								for (PlaceDetailEntityResponse entityResponse : caches) {
									if (entityResponse.checkin != null) {
										int i = 0;
										while(i < entityResponse.checkin.size()) {
											if (entityResponse.checkin.get(i).id.equals(userInfo.id)) {
												break;
											}
											i++;
										}
										if (i < entityResponse.checkin.size()) {
											entityResponse.checkin.remove(i);
											// This break leaves the loop over cached responses, so
											// at most one stale entry is removed.
											break;
										}
									}
								}
								placeDetail.placeDetail.checkin.add(userInfo);
								// 2: check-in changed
								placeDetail.notifyToListeners(2);
								
								// The new count is also pushed to the search manager so search
								// lists stay consistent with the detail screen.
								PlaceSearchManager.getInstance().setCheckinCount(placeDetail.placeDetail.place.id, placeDetail.placeDetail.place.checkinCount );
							}
						}
					}
					
					// The broadcast and callback run for every response, including null or failed
					// ones, so the caller is always released.
					CommonUtils.sendLocalBroadcastObject(context, "com.ixsavan.idi.CHECK_IN_PLACE", response);
					callback.onResult(null);
				}
			};
			verb = "CheckInPlace";
		}
		ServerCall.sendImageRequest(context, verb, payload, listener, ServerResponse.class, data);
	}

	public static void setLiked(final Context context, final String id, final boolean liked) {
		// Sent as payload.type with the LikeThing request.
		final int type = 4;
		PlaceDetailStore storer = PlaceDetailStore.getInstance();
		// The local toggle happens before the request. For example, liked true with likeCount 5
		// becomes liked false with likeCount 4.
		if (storer.placeDetail.liked) {
			storer.placeDetail.place.likeCount--;
		} else {
			storer.placeDetail.place.likeCount++;
		}
		storer.placeDetail.liked = !storer.placeDetail.liked;
		// 1: like changed
		storer.notifyToListeners(1);
		
		
		PlaceSearchManager manager = PlaceSearchManager.getInstance();
		// The local update uses the place currently held in PlaceDetailStore, while the request
		// below uses the id and liked arguments.
		String placeId = storer.placeDetail.place.id;
		int likeCount = storer.placeDetail.place.likeCount;
		List<SearchResponse> responses = manager.cache.values();
		// The new like count is copied into every cached search result and into the current result
		// list that has this place id.
		for (int i = 0; i < responses.size(); i++) {
			SearchResponse data = responses.get(i);
			if (data.searchResults != null) {
				for (int j = 0; j < data.searchResults.length; j++) {
					if (data.searchResults[j].id.equals(placeId)) {
						data.searchResults[j].likeCount = likeCount;
					}
				}
			}
		}
		SearchResult[] results = SearchResultStore.getInstance().results;
		if (results != null) {
			for (int i = 0; i < results.length; i++) {
				if (results[i].id.equals(placeId)) {
					results[i].likeCount = likeCount;
				}
			}
		}
		
		
		CommonSerializable payload = new CommonSerializable();
		payload.id = id;
		// 1 is sent for a like and 0 for an unlike.
		payload.option = liked? 1 : 0;
		payload.type = type;
		ServerCall.sendRequest(context, "LikeThing", payload, new ResponseListener() {
			@Override
			public void onResponse(ServerResponse response) {
				if (response == null || response.errorCode != 0) {
					// a failed like is not reverted
				}
			}
		}, ServerResponse.class);
		
	}

	
	public static void getEventById(final android.content.Context context, String eventId) {
		CommonSerializable payload = new CommonSerializable();
		payload.id = eventId;
		ServerCall.sendRequest(context, "GetEventById", payload, new ResponseListener() {
			@Override
			public void onResponse(ServerResponse response) {
				if (response == null) {
					// -1001: no response from the server
					CommonUtils.handleErrorCode(context, -1001);
						return;
				}
				if (response.errorCode == 0) {
					EventInfoResponse result = (EventInfoResponse) response;
					EventInfo event = result.event;
					List<ImageInformation> images = result.images;
					if (event != null) {
						ContentResolver resolver = context.getContentResolver();
						ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
						// With images, a single insert carries both the event values and the
						// images. Without images, EventOperations builds the insert itself.
						if (images != null) {
							ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ProviderUris.buildUri(EventContract.contentUri));
							EventOperations.putEventValues(event, builder);
							EventOperations.putImages(images, builder);
							operations.add(builder.build());
						} else {
							EventOperations.addEventOperation(event, operations);
						}
						try {
							// Provider failures are rethrown as RuntimeException inside the
							// response callback.
							resolver.applyBatch("com.ixsavan.idi", operations);
						} catch (RemoteException e) {
							throw new RuntimeException("Problem applying batch operation", e);
						} catch (OperationApplicationException e) {
							throw new RuntimeException("Problem applying batch operation", e);
						}
						// Observers of this event's URI are told to reload, and the true argument
						// also asks for a network sync.
						context.getContentResolver().notifyChange(EventContract.getEventUri(event.id), null, true);
					}
				} else {
					CommonUtils.handleErrorCode(context, response.errorCode);
				}
			}
		}, EventInfoResponse.class);
	}


	public static void assignLabels(final Context context, final String id, final List<String> labels) {
		CommonSerializable payload = new CommonSerializable();
		payload.id= id;
		payload.labels = labels;
		ServerCall.sendRequest(context, "AssignLabels",payload, new ResponseListener() {		
			@Override
			public void onResponse(ServerResponse response) {
				// Runs only for successful responses.
				if (response.errorCode != 0) {
					return;
				}
				PlaceDetailStore store = PlaceDetailStore.getInstance();
				// When the displayed detail is for a different place, the cached response for this
				// id becomes the current placeDetail. If nothing is cached, the labels are not
				// changed locally.
				if (store.placeDetail == null || store.placeDetail.place == null || ! store.placeDetail.place.id.equals(id)) {
					PlaceDetailEntityResponse cached = store.placeCache.get(id);
					if (cached == null) {
						return;
					}
					store.placeDetail = cached;
				}
				if (store.placeDetail.labels == null) {
					store.placeDetail.labels = new ArrayList<LabelEntity>();
				}
				List<String> assignLabels = labels;
				// A null label list is treated as empty, which unchecks every existing label.
				if (assignLabels == null) assignLabels = new ArrayList<String>();
				// Each existing label is checked only if its name is among the assigned names. For
				// example, existing [a,b] with assigned [b,c] leaves a unchecked and b checked.
				for (int i = 0; i < store.placeDetail.labels.size(); i++) {
					LabelEntity e = store.placeDetail.labels.get(i);
					e.checked = false;
					for (int j = 0; j < assignLabels.size(); j++) {
						if (e.name.equals(assignLabels.get(j))) {
							e.checked =true;
							break;
						}
					}
				}
				
				// Assigned names that are not in the list yet are added as checked and mine; in
				// the example above, c is added.
				for (int i = 0; i < assignLabels.size(); i++) {
					boolean found=false;
					for (int j = 0; j < store.placeDetail.labels.size(); j++) {
						if (store.placeDetail.labels.get(j).name.equals(assignLabels.get(i))) {
							found = true;
							break;
						}
					}
					if (!found) {
						LabelEntity e = new LabelEntity();
						e.name = assignLabels.get(i);
						e.checked = true;
						e.mine = true;
						store.placeDetail.labels.add(e);
					}
				}
				// 6: labels changed
				store.notifyToListeners(6);
			}
		}, ServerResponse.class);
	}
	
	/**
	 * Share flags: 1 facebook, 2 google, 4 twitter, 0 all of them.
	 */
	public static void saveShareSettings(boolean facebook, boolean google,
            boolean twitter, int share) {
		// Uses the private "my_place" preferences file (mode 0).
		SharedPreferences.Editor editor = iDiApplication.getInstance().getSharedPreferences("my_place", 0).edit();
		// Share value 1, 2 or 4 writes only that network's flag, and 0 writes all three. Any other
		// value writes nothing but still commits.
		if (1 == share) {
			editor.putBoolean("facebookShare", facebook);
		} else if (2 == share) {
			editor.putBoolean("googleShare", google);
		} else if (4 == share) {
			editor.putBoolean("twitterShare", twitter);
		} else if (share == 0) {
			editor.putBoolean("facebookShare", facebook);
			editor.putBoolean("googleShare", google);
			editor.putBoolean("twitterShare", twitter);
		} else if (share == 0) {
			editor.putBoolean("facebookShare", facebook);
			editor.putBoolean("googleShare", google);
		} else if (share == 0)  {
			editor.putBoolean("facebookShare", facebook);
			editor.putBoolean("twitterShare", twitter);
		} else if (share == 0){
			editor.putBoolean("googleShare", google);
			editor.putBoolean("twitterShare", twitter);
		}
		
		// commit writes synchronously, and its boolean result is ignored.
		editor.commit();
    }

	
	public static void getPlaceDetail(final Context context, String placeId) {
		// Each call takes a new number, and the callback drops any response whose number is no
		// longer the latest. For example, requests for A (1) and then B (2) mean that a late
		// response for A sees counter 2 and is ignored.
		final int currentRequest = ++requestCounter;
		// The store is told which place is selected before the request is sent, not when the
		// response arrives.
		PlaceDetailStore.getInstance().selectPlace(placeId);
		String verbName = "GetPlaceDetail";
		CommonSerializable data = new CommonSerializable();
		data.id = placeId;
		data.option = 1;
		
		ServerCall.sendRequestReplacing(context, verbName, data, new ResponseListener() {	
			@Override
			public void onResponse(ServerResponse response) {
				if (currentRequest != requestCounter) return;
				if (response != null && response.errorCode == 0) {
					PlaceDetailEntityResponse result = (PlaceDetailEntityResponse) response;
					PlaceDetailStore.getInstance().setPlaceDetail(result);
				} else {
					// A null or failed response clears the store's detail instead of keeping the
					// previous place.
					PlaceDetailStore.getInstance().setPlaceDetail((PlaceDetailEntityResponse)null);
				}
			}
		}, PlaceDetailEntityResponse.class, true);
	}

	public static void updateOwner(String placeId, String uid, String name) {
		PlaceDetailStore manager = PlaceDetailStore.getInstance();
		List<PlaceDetailEntityResponse> caches = manager.placeCache.values();
		for (PlaceDetailEntityResponse entityResponse : caches) {
			// Only the first cached response for this place is updated, and listeners are notified
			// only if it is the place currently shown.
			if (entityResponse.place.id.equals(placeId)) {
				entityResponse.place.owner.id = uid;
				entityResponse.place.owner.name = name;
				if (entityResponse.auction != null) {
					entityResponse.auction.ownerId = uid;
				}
				if (placeId.equals(manager.placeDetail.place.id)) {
					// 0: place changed
					manager.notifyToListeners(0);
				}
				break;
			}
		}
	}

	public static void sharePlace(Context context, PlaceShareEntity place, final AlertDialog shareOptionDialog) {
		ServerCall.sendRequest(context, "SharePlace", place, new ResponseListener() {			
			@Override
			public void onResponse(ServerResponse response) {
				// The dialog is dismissed for any response, whether it succeeded or failed.
				shareOptionDialog.dismiss();
			}
		}, ServerResponse.class);
	}
	
	public static void openCheckInPlace(Activity context, Bundle bundle) {
		// The request codes 101, 115 and 103 are how the calling Activity tells these results
		// apart in onActivityResult.
		SubActivity.startForResult(context, CheckInPlaceFragment.class.getName(), bundle, 101);
	}
	
	public static void openCreatePlaceForResult(Activity context, Bundle payload) {
		SubActivity.startForResult(context, CreatePlaceFragment.class.getName(), payload, 115);
	}
	
	public static void openCreatePlaceFragment(Context context) {
		// Opens the create screen with no arguments and expects no result back.
		SubActivity.start(context, CreatePlaceFragment.class.getName(), null);
	}
	
	public static void openSearchPlace(Activity context) {
		SubActivity.startForResult(context, SearchPlaceFragement.class.getName(), null, 103);
	}
}
