/*
 * Singleton that holds the latest search results and a status code. clear sets status 0 and drops
 * the results, setResults sets status 2, and each change passes the status to BaseModel listeners.
 */
package unnamed;

import com.ixsavan.idi.entities.SearchResult;

public final class SearchResultStore extends BaseModel
{

	private static SearchResultStore instance;

	public int status;
	public SearchResult[] results;

	public static SearchResultStore getInstance()
	{
		if (instance == null)
		{
			// the constructor registers itself as the instance
			new SearchResultStore();
		}

		return instance;
	}

	private SearchResultStore()
	{
		instance = this;
	}

	public final void clear()
	{
		status = 0;
		results = null;

		notifyToListeners(status);
	}

	public final void setResults(SearchResult[] results, boolean force)
	{
		if (force)
		{
			applyResults(results);
		}
		else
		{
			// This is an identity check, so passing the array already held reaches listeners only
			// when force is true.
			if (this.results == results)
			{
				return;
			}
			else
			{
				applyResults(results);
			}
		}
	}

	private void applyResults(SearchResult[] results)
	{
		this.results = results;
		status = 2;

		notifyToListeners(status);
	}
}
