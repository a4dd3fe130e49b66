/*
 * Singleton that holds a user profile and a pending count. Listeners get code 5 when a non-null
 * profile is set and -1 each time the count is set.
 */
package unnamed;

import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.AchivementResponse;

public final class UserProfileStore extends BaseModel
{

	private static UserProfileStore instance;

	public int pendingCount;
	private AchivementResponse achievement;
	public UserProfileEntity profile;

	private UserProfileStore()
	{
		instance = this;

		// The empty objects keep profile non-null until a caller sets null.
		achievement = new AchivementResponse();
		profile = new UserProfileEntity();
	}

	public static UserProfileStore getInstance()
	{
		if (instance == null)
		{
			return new UserProfileStore();
		}
		else
		{
			return instance;
		}
	}

	public final void setProfile(UserProfileEntity profile)
	{
		this.profile = profile;

		if (profile != null)
		{
			notifyToListeners(5);
		}
	}

	public final void setPendingCount(int pendingCount)
	{
		this.pendingCount = pendingCount;
		this.notifyToListeners(-1);
	}
}
