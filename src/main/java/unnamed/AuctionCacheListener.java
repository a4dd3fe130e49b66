/*
 * Handles the server reply for one page of auctions. On success it stores the reply in the auction
 * manager's timed cache and passes it to the auction model, together with the type and page this
 * listener was built with. A null reply or a non-zero error code changes neither the cache nor the
 * model.
 */
package unnamed;

import com.ixsavan.idi.entities.response.AuctionResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

public final class AuctionCacheListener implements ResponseListener {
    final AuctionManager auctionManager;
    private final int typeId;
    private final int pageNo;

    public AuctionCacheListener(AuctionManager auctionManager, int type,
                                int pageNo) {
        this.auctionManager = auctionManager;
        typeId = type;
        this.pageNo = pageNo;
    }

    @Override
    public final void onResponse(ServerResponse response) {
        if (response != null && response.errorCode == 0) {

            AuctionResponse auResponse = (AuctionResponse) response;

            // build key for cache
            AuctionManager auctionManager = this.auctionManager;
            int typeId = this.typeId;
            int pageNo = this.pageNo;
            try {
                // The key is the "auction" prefix plus the page number only. For example, page 2
                // gives "auction2", whatever the type is.
                auctionManager.auctionCache.put("auction" + pageNo, auResponse);
            } catch (Exception e) {
                e.toString();
            }

            AuctionModel.getInstance().setResponse(auResponse, typeId, pageNo);
        }
    }
}
