/*
 * Handles the reply to an auction update. It closes the progress dialog and passes the error code
 * to the optional callback. On success it stores the auction given at construction for the place
 * in the place detail store; on failure it shows an alert with the code.
 */
package unnamed;

import android.content.Context;

import com.ixsavan.idi.entities.AuctionEntity;
import com.ixsavan.idi.entities.response.ServerResponse;

public final class AuctionUpdateListener implements ResponseListener {

    private final Context context;
    private final AuctionCallback callback;
    private final String placeId;
    private final AuctionEntity auction;

    public AuctionUpdateListener(AuctionCallback callback, Context context, String placeId, AuctionEntity auction) {
        this.callback = callback;
        this.context = context;
        this.placeId = placeId;
        this.auction = auction;
    }

    @Override
    public final void onResponse(ServerResponse response) {
        CommonUtils.dismissProgress();
        if (callback != null) {
            // The reply is read without a null check, so this listener expects a non-null
            // response.
            callback.onResult(response.errorCode);
        }

        if (response.errorCode != 0) {
            CommonUtils.showErrorAlert(context, response.errorCode);
        } else {
            // This is the entry the caller sent, not one read from the reply.
            PlaceDetailStore.getInstance().setAuction(placeId, auction);
        }
    }
}
