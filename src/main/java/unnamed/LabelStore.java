/*
 * Singleton that holds the user's label list and the places in one chosen label. Listeners get
 * code 0 when the labels change and code 1 when the place list changes.
 */
package unnamed;

import com.ixsavan.idi.entities.response.PlacesInLabelResponse;
import com.ixsavan.idi.entities.response.UserLabelsResponse;

public final class LabelStore extends BaseModel
{
	private static LabelStore instance;

	public UserLabelsResponse userLabels;
	public PlacesInLabelResponse placesInLabel;
	public String labelName;

	private LabelStore()
	{
		instance = this;
		userLabels = new UserLabelsResponse();
		placesInLabel = new PlacesInLabelResponse();
	}

	/**
	 * The constructor stores itself in instance, so the first call creates and registers the
	 * object and later calls return that same one.
	 */
	public static LabelStore getInstance()
	{
		if (instance == null)
		{
			return new LabelStore();
		}
		else
		{
			return instance;
		}
	}

	public final void setUserLabels(UserLabelsResponse data)
	{
		userLabels = data;

		if (data != null)
		{
			notifyToListeners(0);
		}
	}

	public final void setPlacesInLabel(PlacesInLabelResponse data, String name)
	{
		placesInLabel = data;

		// A null name keeps the previous label name, so places can be refreshed without passing
		// the name again.
		if (name != null)
		{
			labelName = name;
		}

		if (data != null)
		{
			notifyToListeners(1);
		}
	}
}
