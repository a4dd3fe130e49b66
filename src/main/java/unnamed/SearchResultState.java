/*
 * Singleton that holds the latest search results and a status code. Applying results sets status
 * to 2 and passes it to BaseModel listeners.
 */
package unnamed;

import com.ixsavan.idi.entities.SearchResult;

public final class SearchResultState extends BaseModel
{

	private static SearchResultState instance;

	public static SearchResultState getInstance()
	{
		if (instance == null)
		{
			// the constructor registers itself as the instance
			new SearchResultState();
		}

		return instance;
	}

	private SearchResultState()
	{
		instance = this;
	}

	public int status;
	public SearchResult[] results;

	public final void setResults(SearchResult[] results, boolean force)
	{
		if (force)
		{
			applyResults(results);
		}
		else
		{
			// This is an identity check, not equals. An unforced call with the same array object
			// is ignored, but a new array with equal contents still notifies.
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
