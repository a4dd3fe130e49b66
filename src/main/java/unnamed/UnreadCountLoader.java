/*
 * Fetches unread notification counts with a parameterless GetUnreadCount request and pushes a
 * successful reply into UnReadNotifyStore.
 */
package unnamed;

import android.content.Context;

import com.ixsavan.idi.entities.UnReadNotify;
import com.ixsavan.idi.entities.response.ServerResponse;

public final class UnreadCountLoader {
    /**
     * Lấy số unread notification và cập nhật lại UnreadCount
     */
    public static void loadUnreadCount(Context con) {
        ServerCall.sendRequest(con, "GetUnreadCount", null, new ResponseListener() {

            @Override
            public void onResponse(ServerResponse response) {
                // A null or failed reply is dropped without reporting, leaving the store's
                // previous counts in place.
                if (response != null && response.errorCode == 0) {
                    UnReadNotify unread = (UnReadNotify) response;
                    UnReadNotifyStore store = UnReadNotifyStore.getInstance();
                    store.update(unread);

                }
            }
        }, UnReadNotify.class);
    }
}
