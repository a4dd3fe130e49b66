/*
 * Keeps a current and a pending auction response in one shared model, and tells BaseModel
 * listeners with a status code which slot changed and how it was loaded.
 */
package unnamed;

import com.ixsavan.idi.entities.AuctionEntity;
import com.ixsavan.idi.entities.response.AuctionResponse;

import org.apache.http.annotation.ThreadSafe;

/**
 * Model for auction response.
 *
 */
@ThreadSafe
public final class AuctionModel extends BaseModel {
	public AuctionEntity auction;
	
	private static AuctionModel instance;
	
	/**
	 * Type 0 returns the current response; every other value returns the pending one.
	 */
	public AuctionResponse getResponse(int type) {
		return type==0 ? currentResponse : pendingResponse;
	}
	
	/**
	 * A null response is dropped with no notification. responseType 0 fills currentResponse and
	 * reports 10 for loadType 0 or 12 otherwise, responseType 1 fills pendingResponse and reports
	 * 13 or 14, and any other responseType is ignored.
	 */
	public void setResponse(AuctionResponse response, int loadType, int responseType) {
		if(response == null) return;
		if(responseType==0) {
			this.currentResponse = response;
			if(loadType==0) {
				notifyToListeners(10);
			} else {
				notifyToListeners(12);
			}
		} else if (responseType==1) {
			this.pendingResponse = response;
			if(loadType==0) {
				notifyToListeners(13);
			} else {
				notifyToListeners(14);
			}
		}
	}
	
	public AuctionResponse currentResponse;
	private AuctionResponse pendingResponse;
	
	/**
	 * The constructor stores itself in instance, so later getInstance calls return this object
	 * instead of building another.
	 */
	private AuctionModel() {
		instance = this;
		currentResponse = new AuctionResponse();
		pendingResponse = new AuctionResponse();
	}
	
	public static AuctionModel getInstance() {
		if(instance==null) {
			return new AuctionModel();
		} else {
			return instance;
		}
	}
}
