/*
 * Handles a profile reply on the UI thread of the given Activity. It either reports an error or,
 * on success, caches the returned user as the signed-in user's profile and writes its name and
 * avatar into the content providers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.entities.response.UserProfileResponse;

/**
 * Callback dùng khi cần thao tác lên store
 */
public final class UserProfileCallback implements ResponseListener {
    final UserProfileManager manager;
    private final Context context;

    public UserProfileCallback(final UserProfileManager manager,
                               Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onResponse(final ServerResponse response) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                if (response == null) {
                    CommonUtils.handleErrorCode(manager.context,
                            -1001);
                }
                else if (response.errorCode == 0) {
                    final UserProfileResponse upr = (UserProfileResponse) response;
                    if (upr.user != null) {
                        // Passing the signed-in user's id makes cacheProfile update
                        // CurrentUserInfo and broadcast a score change instead of filling the
                        // profile cache.
                        manager.cacheProfile(upr.user, CurrentUserInfo.getUserInfo().getId());
                        UserProfileManager.saveProfileToProviders(upr.user, manager.context);
                    }

                } else {
                    CommonUtils.handleErrorCode(manager.context, response.errorCode);
                }
            }
        });
    }
}
