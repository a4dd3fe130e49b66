/*
 * Keeps the place detail now shown, plus a timed cache of loaded details keyed by place id.
 * setPlaceDetail fills the cache, and selectPlace switches the shown detail to a cached entry.
 * updatePlace edits a cached or shown entry in place, so every holder of that object sees the
 * change. Listeners get code 0 for a changed shown detail, 3 after an auction is attached and 5
 * when a load returns null.
 */
package unnamed;

import com.ixsavan.idi.entities.AuctionEntity;
import com.ixsavan.idi.entities.PlaceAddition;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.response.PlaceDetailEntityResponse;

public final class PlaceDetailStore extends BaseModel
{

	private static PlaceDetailStore instance;

	public PlaceDetailEntityResponse placeDetail;
	public String placeId;

	public TimedCache<String, PlaceDetailEntityResponse> placeCache;

	private PlaceDetailStore()
	{
		instance = this;

		// Khởi tạo giá trị đầu
		placeDetail = new PlaceDetailEntityResponse();
		// The empty place keeps placeDetail.place non-null, so refreshCache and updatePlace can
		// read place.id before any load.
		placeDetail.place = new PlaceEntity();

		placeCache = new TimedCache<String, PlaceDetailEntityResponse>(5 * 60 * 1000, 15);
	}

	public static PlaceDetailStore getInstance()
	{
		if (instance == null)
		{
			return new PlaceDetailStore();
		}
		else
		{
			return instance;
		}
	}

	/**
	 * Update place info
	 */
	public final void setPlaceDetail(PlaceDetailEntityResponse placeInfo)
	{
		if (placeInfo != null)
		{
			placeDetail = placeInfo;

			placeCache.put(placeDetail.place.id, placeDetail);

			notifyToListeners(0);
		}
		else
		{
			notifyToListeners(5);
		}
	}

	public final boolean updatePlace(PlaceEntity place, PlaceAddition additional)
	{
		// Falls back to the shown detail when the id is not cached. The id check below then
		// rejects a fallback for another place and returns false.
		PlaceDetailEntityResponse pdetail = placeCache.get(place.id);
		pdetail = pdetail == null ? placeDetail : pdetail;

		boolean isSuccess = false;
		if (pdetail != null && pdetail.place != null)
		{
			if (place.id.equals(pdetail.place.id))
			{
				pdetail.place.address = place.address;

				// A null or empty banner keeps the old one, so an update without a new banner does
				// not wipe it.
				if (place.banner != null && place.banner.length() > 0)
				{
					pdetail.place.banner = place.banner;
				}

				pdetail.place.name = place.name;
				pdetail.place.detail = place.detail;
				pdetail.place.category = place.category;
				pdetail.additional = additional;

				pdetail.place.location = place.location;
				pdetail.place.closeReason = place.closeReason;
				pdetail.place.closeStatus = place.closeStatus;
				pdetail.place.suggestCount = place.suggestCount;
				pdetail.place.first_location = place.first_location;

				// Listeners only hear about edits to the shown detail; edits to a cached entry for
				// another place are silent.
				if (pdetail == placeDetail)
				{
					notifyToListeners(0);
				}

				isSuccess = true;
			}
		}

		return isSuccess;
	}

	/**
	 * Listeners get code 0 whether or not the id was cached. The return value tells whether the
	 * shown detail actually switched.
	 */
	public final boolean selectPlace(String placeId)
	{
		boolean result = false;
		try
		{
			PlaceDetailEntityResponse temp = placeCache.get(placeId);

			if (temp != null)
			{
				placeDetail = temp;
				notifyToListeners(0);
				result = true;
			}
			else
			{
				notifyToListeners(0);
			}
		}
		catch (Exception e)
		{
			notifyToListeners(0);
		}
		return result;
	}

	public final void refreshCache()
	{
		placeCache.clear();

		if (placeDetail.place.id != null)
		{
			placeCache.put(placeDetail.place.id, placeDetail);
		}
	}

	/**
	 * Set auction
	 */
	public final void setAuction(String id, AuctionEntity auction)
	{
		PlaceDetailEntityResponse item = placeCache.get(id);
		if (item != null)
		{
			item.auction = auction;

			// update the cached sell status locally
			item.place.sellStatus = 1;

			notifyToListeners(3);
		}
	}
}
