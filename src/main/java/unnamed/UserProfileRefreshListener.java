/*
 * Handles a refresh of the signed-in user's profile. It first dismisses the progress indicator. On
 * success, it keeps the locally held score, rank and place count over the server's values, then
 * caches the profile and writes it to the providers. On failure, it records the error code in
 * UserProfileStore as the pending count, with -1001 for a null reply.
 */
package unnamed;

import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.entities.response.UserProfileResponse;

public final class UserProfileRefreshListener implements ResponseListener {
    final UserProfileManager manager;

    public UserProfileRefreshListener(final UserProfileManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(final ServerResponse response) {
        CommonUtils.dismissProgress();
        if (response == null) {
            UserProfileStore.getInstance().setPendingCount(-1001);
        }
        else if (response.errorCode == 0) {
            final UserProfileResponse upr = (UserProfileResponse) response;
            // upr.user must be non-null here; copying these three fields from CurrentUserInfo
            // keeps the reply from overwriting the values held locally.
            upr.user.score = CurrentUserInfo.getUserInfo().getScore();
            upr.user.rank = CurrentUserInfo.getUserInfo().rank;
            upr.user.placeCount = CurrentUserInfo.getUserInfo().getPlaceCount();

            manager.cacheProfile(upr.user, CurrentUserInfo.getUserInfo().getId());
            UserProfileManager.saveProfileToProviders(upr.user, manager.context);

        } else {
            UserProfileStore.getInstance().setPendingCount(response.errorCode);
        }
    }
}
