package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.annotation.ThreadSafe;

/**
 * Base Model provides listener functionality.
 *
 */
@ThreadSafe
public class BaseModel {

	private static final String TAG = "BaseModel";

	private int loadStatus;
	public static final int NOT_YET = 0;
	public static final int LOADING = 1;
	public static final int ERROR = 2;
	public static final int LOADED = 3;
	public static final int SHOW_ERROR_CODE = -1;

	private final List<ModelListener> listeners = new ArrayList<ModelListener>();

	public int getLoadStatus() {
		return this.loadStatus;
	}
	
	/**
	 * The new status is stored and then sent to every listener as the change code.
	 */
	public void setLoadStatus(int loadStatus) {
		this.loadStatus = loadStatus;
		notifyToListeners(loadStatus);
	}
	
	/**
	 * Add a listener to this model
	 * @param listener a listener implement {@link ModelListener}
	 */
	public final void addListener(ModelListener listener) {
		String logMessage = "addListener: " + listener.getClass().getName();
		synchronized (listeners) {
			// Adding the same listener twice has no effect. A null listener throws at getClass
			// before the lock is taken.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * Remove an added listener from this model.
	 * @param listener a listener implement {@link ModelListener}
	 */
	public final void removeListener(ModelListener listener) {
		String logMessage = "removeListener: " + listener.getClass().getName();
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Notify to all default listeners
	 */
	public void notifyToListeners(int error) {
		String logMessage = "notifyToListeners: " + error;
		// Listeners run while the lock is held. Adding or removing a listener from inside a
		// callback changes the list during iteration and throws ConcurrentModificationException.
		synchronized (listeners) {
			for (ModelListener listener : listeners) {
				listener.onStatusChanged(this, error);
			}
		}
	}
}
