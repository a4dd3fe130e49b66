package unnamed;

import com.ixsavan.idi.entities.UnReadNotify;

/**
 * Holds unread counters. Every change notifies listeners with code 0.
 */
public final class UnReadNotifyStore extends BaseModel
{
	private static UnReadNotifyStore instance = null;
	private int newsfeedCount;
	private int notificationCount;
	private int eventCount;
	private int remainCode;
	private int friendRequestCount;

	private UnReadNotifyStore()
	{
		instance = this;
	}

	public static UnReadNotifyStore getInstance()
	{
		if (instance == null)
		{
			return new UnReadNotifyStore();
		}
		else
		{
			return instance;
		}
	}

	public final int getNewsfeedCount()
	{
		return newsfeedCount;
	}

	public final void clearNewsfeedCount()
	{
		this.newsfeedCount = 0;
		notifyToListeners(0);
	}

	public final int getNotificationCount()
	{
		return notificationCount;
	}

	public final void clearNotificationCount()
	{
		this.notificationCount = 0;
		notifyToListeners(0);
	}

	public final void clearEventCount()
	{
		friendRequestCount = 0;
		notifyToListeners(0);
	}

	/**
	 * Replaces all five counters from data and notifies once. data must not be null.
	 */
	public final void update(UnReadNotify data)
	{
		newsfeedCount = data.newsfeed;
		notificationCount = data.notification;
		eventCount = data.event;
		remainCode = data.remainCode;
		friendRequestCount = data.requestFriendCount;

		notifyToListeners(0);
	}

	/**
	 * Adds the two counts, e.g. 3 newsfeed and 2 notifications give 5.
	 */
	public final int getNewsAndNotificationCount()
	{
		return this.newsfeedCount + this.notificationCount;
	}

	public final int getEventCount()
	{
		return eventCount;
	}

	public final int getRemainCode()
	{
		return remainCode;
	}

	public final void setRemainCode(int remainCode)
	{
		this.remainCode = remainCode;
		notifyToListeners(0);
	}

	public final void decrementRemainCode()
	{
		this.remainCode--;
		notifyToListeners(0);
	}

	public final int getFriendRequestCount()
	{
		return friendRequestCount;
	}
}
