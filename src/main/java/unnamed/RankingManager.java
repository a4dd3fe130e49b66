/*
 * Loads rankings of one type in two steps: cached ranks go to RankStore at once, then a
 * GetRankingUsers reply replaces them. A successful reply is also saved to the cache. A null or
 * failed reply clears that type's entry and reports an error code, with -1001 when there is no
 * reply. The manager is a lazily created singleton.
 */
package unnamed;

import android.content.Context;

import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.RanksResponse;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.utils.iDiApplication;

public final class RankingManager {

    Context context = iDiApplication.getInstance();

    private static RankingManager instance;

    public static RankingManager getInstance() {
        if (instance == null)
            instance = new RankingManager();
        return instance;
    }

    private RankingManager() {

    }

    public void loadRankings(final int type) {
        RanksResponse cached = RankCache.getCachedRanks(type);
        // The request below is still sent on a cache hit, so cached ranks show first and are later
        // refreshed.
        if (cached != null) {
            RankStore.getInstance().setRank(cached, type);
        }

        CommonSerializable param = new CommonSerializable();
        param.type = type;
        ServerCall.sendRequest(context, "GetRankingUsers",
                param, new ResponseListener() {
                    @Override
                    public void onResponse(ServerResponse response) {
                        if (response == null) {
                            RankStore.getInstance().setRank(null, type);
                            CommonUtils.handleErrorCode(context, -1001);
                        } else if (response.errorCode == 0) {
                            RanksResponse ranks = (RanksResponse) response;
                            RankStore.getInstance().setRank(ranks, type);
                            RankCache.saveRanks(type, ranks);
                        } else {
                            RankStore.getInstance().setRank(null, type);
                            CommonUtils.handleErrorCode(context, response.errorCode);
                        }
                    }
                }, RanksResponse.class);
    }
}
