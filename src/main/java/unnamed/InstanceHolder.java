package unnamed;

/**
 * Class to hold the global instance.
 *
 */
public final class InstanceHolder {
	public static ApiClient instance;
	/**
	 * Throws until instance has been assigned, so callers must set it first.
	 */
	public static ApiClient getInstance(){
		if(instance == null)
			throw new IllegalStateException("Not initialized");
		return instance;
	}
}
