/*
 * Holds one shared instance with a timed cache of auction pages, and sends a buy request for a
 * place's auction. When the purchase succeeds, the buy listener updates local copies in place: the
 * cached place detail and the matching auction in the model's current list. It then notifies
 * listeners of each so screens refresh without another fetch. A progress dialog is shown before
 * the request and dismissed when the reply arrives, whatever the outcome.
 */
package unnamed;

import android.content.Context;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.AuctionEntity;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.AuctionResponse;
import com.ixsavan.idi.entities.response.PlaceDetailEntityResponse;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.utils.iDiApplication;

public final class AuctionManager {
    /**
     * Created on the first getInstance call and reused by every later one.
     */
    private static AuctionManager instance;
    private final String cachePrefix = "auction";
    /**
     * Filled by AuctionCacheListener under "auction" plus the page number.
     */
    public TimedCache<String, AuctionResponse> auctionCache;
    public Context context = iDiApplication.getInstance();

    private AuctionManager() {
        auctionCache = new TimedCache<>(300000L, 1);
    }

    public static AuctionManager getInstance() {
        if (instance == null) {
            instance = new AuctionManager();
        }
        return instance;
    }

    /**
     * Both the callback and the error alert get the reply's error code. Local state changes only
     * when that code is 0.
     */
    public static void buyAuction(Context context, String placeId, long price, AuctionCallback callback) {
        CommonSerializable request = new CommonSerializable();
        request.id = placeId;
        request.price = price;
        ResponseListener listener = new ResponseListener() {
            @Override
            public final void onResponse(ServerResponse response) {
                CommonUtils.dismissProgress();
                if (callback != null) {
                    if (response != null) {
                        callback.onResult(response.errorCode);
                    } else {
                        // -1001 stands in for "no reply", so callers can tell a missing response
                        // apart from a server error code.
                        callback.onResult(-1001);
                    }
                }
                if (response == null) {
                    CommonUtils.showErrorAlert(context, -1001);
                } else if (response.errorCode != 0) {
                    CommonUtils.showErrorAlert(context, response.errorCode);
                } else {
                    PlaceDetailStore placeDetailStore = PlaceDetailStore.getInstance();
                    // Only a place detail already in the cache is changed. If it is absent,
                    // nothing is created, and the store is not notified.
                    PlaceDetailEntityResponse detail = placeDetailStore.placeCache.get(placeId);
                    if (detail != null) {
                        detail.auction.myPrice = price;
                        detail.auction.buying = true;
                        // The buyer count is raised locally by one, to mirror the purchase the
                        // server just accepted.
                        detail.auction.buyer_count++;
                        placeDetailStore.notifyToListeners(3);
                    }

                    AuctionModel auctionModel = AuctionModel.getInstance();
                    // Scans the model's current page for the bought auction. Calling equals on
                    // placeId means an auction with a null id is simply not matched.
                    if (auctionModel.currentResponse.auctions != null) {
                        for (AuctionEntity auction: auctionModel.currentResponse.auctions) {
                            if (placeId.equals(auction.id)) {
                                auction.buyer_count++;
                                auction.myPrice = price;
                                auction.buying = true;
                                // The updated entry is set as the model's selected auction before
                                // the notify, so listeners handling code 11 read the new values.
                                auctionModel.auction = auction;
                                auctionModel.notifyToListeners(11);
                                // Stops at the first entry with this id, so only one entry is
                                // updated.
                                break;
                            }
                        }
                    }
                }
            }
        };

        // Shown before sending. The listener dismisses it as its first step, on success and on
        // failure alike.
        CommonUtils.showProgress(context, context.getString(R.string.transaction_progress));
        ServerCall.sendRequest(context, "PutBuyAuctionPrice", request, listener, ServerResponse.class);
    }
}
