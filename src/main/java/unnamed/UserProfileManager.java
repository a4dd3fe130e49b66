/*
 * Loads and stores user profiles. loadProfile first shows what is known, from CurrentUserInfo for
 * the signed-in user or a cache for others, sets a load status in UserProfileStore, and then asks
 * the server for a fresh copy. cacheProfile routes a received profile into the cache or into
 * CurrentUserInfo with a broadcast, then publishes it to the store. saveProfileToProviders copies
 * a user's non-empty name and avatar into the newsfeed and activity log providers, for both user
 * roles. The manager is a lazily created singleton.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.ProfileConnectFragment;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.AchivementResponse;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.entities.response.UserProfileResponse;
import com.ixsavan.idi.utils.iDiApplication;

public final class UserProfileManager {
    /**
     * Public because the profile listener classes read it for error handling and provider writes.
     */
    public Context context = iDiApplication.getInstance();

    private static UserProfileManager instance;

    public static UserProfileManager getInstance() {
        if (instance == null)
            instance = new UserProfileManager();
        return instance;
    }

    private TimedCache<String, AchivementResponse> achievementCache = new TimedCache<String, AchivementResponse>(
            300000L, 10);
    /**
     * Keyed by user id; the signed-in user's profile is kept in CurrentUserInfo rather than here.
     */
    private TimedCache<String, UserProfileEntity> profileCache = new TimedCache<String, UserProfileEntity>(
            300000L, 10);

    private UserProfileManager() {

    }

    public void loadProfile(final String id) {
        // A null id returns before the store is touched, so its load status stays as it was.
        if (id == null) {
            return;
        }

        UserProfileEntity cached = null;
        // A cache miss for another user leaves cached null, which selects status 1 below.
        if (id.equals(CurrentUserInfo.getUserInfo().getId())) {
            cached = CurrentUserInfo.getUserInfo().getUserEntity();
        } else {
            cached = profileCache.get(id);
        }

        // Status 3 means a profile is available and 1 means none yet; the request below is sent in
        // both cases, so cached data is always refreshed.
        if (cached != null) {
            UserProfileStore.getInstance().setProfile(cached);
            UserProfileStore.getInstance()
                    .setLoadStatus(3);
        } else {
            UserProfileStore.getInstance().setLoadStatus(
                    1);
        }

        CommonSerializable param = new CommonSerializable();
        param.id = id;

        ServerCall.sendRequest(context, "GetUserProfile", param,
                new ResponseListener() {
                    @Override
                    public void onResponse(ServerResponse response) {
                        if (response == null) {
                            CommonUtils
                                    .handleErrorCode(context,
                                            -1001);
                        }
                        else if (response.errorCode == 0) {
                            final UserProfileResponse upr = (UserProfileResponse) response;
                            if (upr == null
                                    || upr.errorCode != 0) {

                                UserProfileStore.getInstance().setLoadStatus(
                                        2);
                            } else {
                                // cacheProfile publishes the profile to the store before status 3
                                // is set, so observers reacting to the status already find it.
                                cacheProfile(upr.user, id);
                                UserProfileStore.getInstance().setLoadStatus(
                                        3);
                            }
                        } else {
                            // On a server error, or a null reply above, the load status stays at 1
                            // or 3 and only the error is reported.
                            CommonUtils.handleErrorCode(context,
                                    response.errorCode);
                        }
                    }
                }, UserProfileResponse.class);
    }

    /**
     * Cập nhật dữ liệu đọc đuợc từ server vào device
     */
    public void cacheProfile(UserProfileEntity userProfile, String id) {
        // Any exception here is swallowed, for example the one a null id causes in equals, so the
        // profile still reaches the store below.
        try {
            // Cache lại để lần sau hiển thị luôn, ko cần tải
            if (!id.equals(CurrentUserInfo.getUserInfo().getId()))
                profileCache.put(id, userProfile);

            else {
                // For the signed-in user, the profile replaces CurrentUserInfo and is sent as a
                // local broadcast under the score change action.
                CurrentUserInfo.createUserInfo(userProfile);
                CommonUtils.sendLocalBroadcastObject(context,
                        "com.ixsavan.idi.SCORE_CHANGE", userProfile);
            }
        } catch (Exception e) {
            e.toString();
        }

        UserProfileStore.getInstance().setProfile(userProfile);
    }

    /*********************************** Các hàm static ***********************************/

    /**
     * Hàm lữu dữ liệu xuống trong providers
     */
    public static void saveProfileToProviders(
            UserProfileEntity userProfile, Context con) {
        ContentResolver resolver = con.getContentResolver();

        // Four updates follow, each writing only a name or avatar that is non-null and non-empty:
        // the newsfeed as primary, then as secondary user, then the activity log in the same two
        // roles.
        ContentValues values = new ContentValues();

        // cập nhật cho primary user
        if (userProfile.avatarId != null && !userProfile.avatarId.equals("")) {
            values.put("primaryAvatar", userProfile.avatarId);
        }

        if (userProfile.name != null && !userProfile.name.equals("")) {
            values.put("primaryName", userProfile.name);
        }

        // No selection is passed, so rows are chosen by the user-specific URI alone.
        resolver.update(NewsfeedContract
                .getPrimaryUserNewsfeedUri(userProfile.id), values, null, null);

        // cập nhật cho secondary user
        values = new ContentValues();

        if (userProfile.avatarId != null && !userProfile.avatarId.equals("")) {
            values.put("secondAvatar", userProfile.avatarId);
        }

        if (userProfile.name != null && !userProfile.name.equals("")) {
            values.put("secondName", userProfile.name);
        }

        resolver.update(NewsfeedContract
                .getSecondUserNewsfeedUri(userProfile.id), values, null, null);

        // cập nhật activity của user
        values = new ContentValues();

        if (userProfile.avatarId != null && !userProfile.avatarId.equals("")) {
            values.put("primaryAvatar", userProfile.avatarId);
        }

        if (userProfile.name != null && !userProfile.name.equals("")) {
            values.put("primaryName", userProfile.name);
        }

        resolver.update(ActivityLogContract
                .getPrimaryUserLogUri(userProfile.id), values, null, null);

        // cập nhật cho secondary user
        values = new ContentValues();

        if (userProfile.avatarId != null && !userProfile.avatarId.equals("")) {
            values.put("secondAvatar", userProfile.avatarId);
        }

        if (userProfile.name != null && !userProfile.name.equals("")) {
            values.put("secondName", userProfile.name);
        }

        resolver.update(ActivityLogContract
                .getSecondUserLogUri(userProfile.id), values, null, null);

        // After all four updates, observers of the newsfeed users list and of this user's activity
        // log users are notified.
        resolver.notifyChange(NewsfeedContract.getFeedUsersUri(), null);
        resolver.notifyChange(ActivityLogContract.getFeedUsersUri(userProfile.id), null);
    }

    public static void openConnectScreen(final Activity con,
                                         final int requestCode) {
        // khởi tạo lại màn hình connect
        ProfileConnectFragment.reset();

        // requestCode is passed to SubActivity.startForResult so con can match the result that
        // comes back.
        SubActivity.startForResult(con,
                ProfileConnectFragment.class.getName(), null,
                requestCode);
    }
}
