/*
 * Singleton that holds four rank responses, one per slot, each starting as an empty response.
 */
package unnamed;

import com.ixsavan.idi.entities.response.RanksResponse;

import org.apache.http.annotation.ThreadSafe;

@ThreadSafe
public final class RankStore extends BaseModel
{

	private static RankStore instance;

	public RanksResponse[] ranks;

	private RankStore()
	{
		instance = this;

		ranks = new RanksResponse[4];
		for (int i = 0; i < ranks.length; i++)
		{
			ranks[i] = new RanksResponse();
		}
	}

	public static RankStore getInstance()
	{
		if (instance == null)
		{
			return new RankStore();
		}
		else
		{
			return instance;
		}
	}

	/**
	 * index must be 0 to 3 or the array store throws. Listeners receive the index itself as the
	 * change code.
	 */
	public final void setRank(RanksResponse data, int index)
	{
		ranks[index] = data;

		if (data != null)
		{
			notifyToListeners(index);
		}
	}
}
