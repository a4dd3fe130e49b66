package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.AssetsFragment;
import com.ixsavan.idi.activities.fragments.InvestmentReportFragment;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.response.OwnPlaceListResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Session cache of the signed-in user's own places (loaded when the main screen starts, kept up to
 * date when a place is created or updated), and the openers of the assets and score screens.
 */
public final class CacheManager {
	private static CacheManager instance;
	private final PlaceCache placeCache = new PlaceCache();

	/** Own places by id. */
	public static final class PlaceCache {
		private final Map<String, PlaceEntity> places = new LinkedHashMap<String, PlaceEntity>();

		public synchronized void put(PlaceEntity place) {
			places.put(place.id, place);
		}

		synchronized void clear() {
			places.clear();
		}
	}

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	public PlaceCache getPlaceCache() {
		return placeCache;
	}

	/**
	 * Loads the first page of the user's own places ("GetOwnPlacesByUser") into the place cache.
	 */
	public void load(Context context, String userId) {
		CommonSerializable request = new CommonSerializable();
		request.id = userId;
		request.page_no = 0;
		request.page_size = 30;
		ServerCall.sendRequest(context, "GetOwnPlacesByUser", request, new ResponseListener() {
			@Override
			public void onResponse(ServerResponse response) {
				if (response.errorCode == 0 && ((OwnPlaceListResponse) response).places != null) {
					for (PlaceEntity place : ((OwnPlaceListResponse) response).places) {
						placeCache.put(place);
					}
				}
			}
		}, OwnPlaceListResponse.class);
	}

	public void clear() {
		placeCache.clear();
	}

	/**
	 * Opens a user's places; option 1 lists those with suggested updates, updateCount is the number
	 * shown in the warning.
	 */
	public static void openAssets(Context context, String userId, int option, int updateCount) {
		Bundle bundle = new Bundle();
		bundle.putString("user_id", userId);
		bundle.putInt("option", option);
		bundle.putInt("update_count", updateCount);
		SubActivity.start(context, AssetsFragment.class.getName(), bundle);
	}

	/**
	 * Opens a user's score report.
	 */
	public static void openScore(Context context, String userId, String avatarId) {
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putString("userAvatar", avatarId);
		SubActivity.start(context, InvestmentReportFragment.class.getName(), bundle);
	}
}
