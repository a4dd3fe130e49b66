package unnamed;

import com.android.volley.RequestQueue;

/**
 * Class to hold the global instance.
 *
 */
public final class InstanceHolder {
	public static RequestQueue instance;
	/**
	 * Throws until instance has been assigned, so callers must set it first.
	 */
	public static RequestQueue getInstance(){
		if(instance == null)
			throw new IllegalStateException("Not initialized");
		return instance;
	}
}
