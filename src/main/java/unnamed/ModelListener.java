package unnamed;

/**
 * Interface provides model status. Implemented by any listener classes to get status of a given model.
 *
 */
public interface ModelListener {
	/**
	 * status is a load status from setLoadStatus or a model-specific code, e.g. 10 from
	 * AuctionModel.
	 */
	void onStatusChanged(BaseModel model, int status);
}
