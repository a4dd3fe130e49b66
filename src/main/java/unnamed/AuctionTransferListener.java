/*
 * Handles the reply to an auction transfer request. It closes the progress dialog, reports the
 * error code to the optional callback, and shows an alert on failure. On success it builds an
 * auction entry from the transfer details, with the current user as owner. It stores that entry in
 * the place detail store under the transferred place's id.
 */
package unnamed;

import android.content.Context;

import com.ixsavan.idi.entities.AuctionEntity;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.PlaceTransferredEntity;
import com.ixsavan.idi.entities.response.ServerResponse;

public final class AuctionTransferListener implements ResponseListener {

    private final Context context;
    private final PlaceTransferredEntity transfer;
    private final AuctionCallback callback;

    public AuctionTransferListener(AuctionCallback callback, Context context, PlaceTransferredEntity transfer) {
        this.callback = callback;
        this.context = context;
        this.transfer = transfer;
    }

    @Override
    public final void onResponse(ServerResponse response) {
        CommonUtils.dismissProgress();
        if (callback != null) {
            // A missing reply is reported as -1001, the same code that the alert below receives.
            callback.onResult(response != null ? response.errorCode : -1001);
        }

        if (response == null) {
            CommonUtils.showErrorAlert(context, -1001);
        } else if (response.errorCode != 0) {
            CommonUtils.showErrorAlert(context, response.errorCode);
        } else {
            // The entry is built locally from the request data rather than from the reply, which
            // here carries only an error code.
            AuctionEntity auction = new AuctionEntity();
            auction.receiverId = transfer.receiverId;
            // The price is narrowed to int to fit the auction entry's field.
            auction.price = (int) transfer.price;
            auction.id = transfer.id;
            // The owner is the signed-in user, taken from the current user info.
            auction.ownerId = CurrentUserInfo.getUserInfo().getId();
            PlaceDetailStore.getInstance().setAuction(transfer.id, auction);
        }
    }
}
