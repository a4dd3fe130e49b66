/*
 * Singleton that holds one event info response and notifies its BaseModel listeners. It passes
 * code 0 when a non-null value is set and code 1 on a manual change signal.
 */
package unnamed;

import com.ixsavan.idi.entities.response.EventInfoResponse;

public class EventInfoStore extends BaseModel
{

	private static EventInfoStore instance;

	private EventInfoResponse eventInfo;

	private EventInfoStore()
	{

	}

	/**
	 * singleton
	 */
	public static EventInfoStore getInstance()
	{
		// Double-checked creation. The outer test skips the lock once the instance exists, and the
		// inner test stops two threads that both passed the outer test from each building one.
		if (instance == null)
		{

			synchronized (EventInfoStore.class)
			{
				if (instance == null)
				{
					instance = new EventInfoStore();
				}
			}

		}

		return instance;
	}

	/**
	 * Update Event info
	 */
	public final void setEventInfo(EventInfoResponse eventInfo)
	{
		this.eventInfo = eventInfo;

		if (eventInfo != null)
		{
			notifyToListeners(0);
		}
	}

	/**
	 * Dummy update
	 */
	public final void notifyEventChanged()
	{
		notifyToListeners(1);
	}

	public final EventInfoResponse getEventInfo()
	{
		return eventInfo;
	}

}
