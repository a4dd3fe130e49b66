/*
 * Singleton that holds the latest suggest-update response. Every set, including a null one,
 * notifies BaseModel listeners with code 3.
 */
package unnamed;

import com.ixsavan.idi.entities.response.SuggestUpdateResponse;

public final class SuggestUpdateStore extends BaseModel
{
	private static SuggestUpdateStore instance = null;
	private SuggestUpdateResponse suggestUpdate;

	/**
	 * Storing itself in instance is what makes getInstance return this same object on later calls.
	 */
	private SuggestUpdateStore()
	{
		instance = this;
	}

	public static SuggestUpdateStore getInstance()
	{
		if (instance == null)
		{
			return new SuggestUpdateStore();
		}
		else
		{
			return instance;
		}
	}

	public final SuggestUpdateResponse getSuggestUpdate()
	{
		return suggestUpdate;
	}

	public final void setSuggestUpdate(SuggestUpdateResponse suggestUpdate)
	{
		this.suggestUpdate = suggestUpdate;

		notifyToListeners(3);
	}
}
