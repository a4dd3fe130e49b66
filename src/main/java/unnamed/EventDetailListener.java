package unnamed;

import com.ixsavan.idi.entities.EventInfo;

import java.util.List;

/**
 * Interface would be implemented by any class to get event details.
 *
 */
public interface EventDetailListener{
	/**
	 * Called when event info has been loaded/changed
	 * @param event event data
	 * @param imageUrls image urls of the event
	 */
	void onEventLoaded(EventInfo event, List<String> imageUrls);
	/**
	 * action is 2 after a like and 8 after a confirm.
	 */
	void onActionChanged(int action);
}
