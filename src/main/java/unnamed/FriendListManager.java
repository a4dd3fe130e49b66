/*
 * Holds an application context and a timed cache of friend list replies. Its static helper opens
 * the friend list screen, passing the display and search options as bundle arguments.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.FriendListFragment;
import com.ixsavan.idi.entities.response.FriendListReponse;
import com.ixsavan.idi.utils.iDiApplication;

public final class FriendListManager {
    /**
     * Unlike the other managers, the constructor is public and nothing here assigns this field.
     */
    public static FriendListManager instance;
    public Context context = iDiApplication.getInstance();
    private TimedCache<String, FriendListReponse> friendCache;

    public FriendListManager() {
        // Same cache settings as the comment cache: 300000L and 10.
        friendCache = new TimedCache<>(300000L, 10);
    }

    public static void openFriendList(Context context, int type, String id, int searchType, boolean searchOnOpen, boolean enableSearch) {
        Bundle b = new Bundle();
        b.putInt("title", type);
        b.putString("user_id", id);
        b.putInt("search_type", searchType);
        b.putBoolean("search_when_open", searchOnOpen);
        b.putBoolean("enable_text", enableSearch);
        // The context is cast to Activity, so callers must pass an Activity. Any other context
        // type throws ClassCastException.
        SubActivity.start((Activity) context, FriendListFragment.class.getName(), b);
    }
}
