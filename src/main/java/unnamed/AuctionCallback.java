package unnamed;

/**
 * Told the error code (0 on success) of an auction, transfer or bid request.
 */
public interface AuctionCallback {
    public void onResult(int errorCode);
}
