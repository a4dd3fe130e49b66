/*
 * Keeps the signed-in user's profile as one process-wide instance in a static field, filled from a
 * server profile, from explicit arguments, or from the "my_place" SharedPreferences file.
 * getUserInfo and getId load from those preferences on first use, so readers never need to create
 * the instance themselves. createUserInfo updates the instance and writes it back to preferences,
 * while CreateUserInfo and CreateUserInfoFromPreference replace the instance outright. Each of
 * those three ends by notifying listeners with USER_INFO_CHANGE, and setScore notifies with
 * SCORE_CHANGE; the friend list is read from preferences or edited in memory, but this class never
 * saves it.
 */
package com.ixsavan.idi.entities;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixsavan.idi.utils.iDiApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;
import unnamed.JsonUtils;
import unnamed.NotificationContract;

public class CurrentUserInfo extends BaseModel {
    /**
     * The single shared instance; the static factories below replace it, so a reference taken
     * earlier can go stale after a reload.
     */
    private static CurrentUserInfo sUserInfo;

    /**
     * Event codes passed to notifyToListeners: 10 after a whole profile is set or reloaded, 11
     * after setScore.
     */
    public static final int USER_INFO_CHANGE = 10;
    public static final int SCORE_CHANGE = 11;

    private String id;
    private String userId;
    private String userName;
    private String avatarId;
    private String email;
    private int gender;
    private long yearOfBirth;
    private String phone;
    private String facebookId;
    private String googleId;
    private String twitterId;
    private List<FriendEntity> friends;
    private int share;
    private int friendCount;
    private int followingCount;
    private int followerCount;
    private int placeCount;
    private long score;
    public long rank;
    private int accountType;
    private int labelCount;
    private int imageCount;

    private String banner;

    /**
     * When id is null, this reloads from preferences; the reload replaces the shared instance, and
     * the id is then copied from that new instance into this one. A missing "id" key yields "", so
     * after one reload this getter stops reloading.
     */
    public String getId() {
        if(id == null) {
            CreateUserInfoFromPreference(iDiApplication.getInstance());
            id = sUserInfo.id;
        }

        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }

    public long getYearOfBirth() {
        return yearOfBirth;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns "" instead of null so callers can compare without a null check; getGoogleId does the
     * same, but getTwitter returns the raw value.
     */
    public String getFacebookId() {
        return facebookId == null ? "" : facebookId;
    }

    public String getGoogleId() {
        return googleId == null ? "" : googleId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setYearOfBirth(long yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    /**
     * Creates an empty list on first use and returns the live list itself, so changes the caller
     * makes alter this profile's friends.
     */
    public List<FriendEntity> getFriendList() {
        if (friends == null) {
            friends = new ArrayList<FriendEntity>();
        }
        return friends;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getShare() {
        return share;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBanner() {
        return banner;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setPlaceCount(int placeCount) {
        this.placeCount = placeCount;
    }

    public int getPlaceCount() {
        return placeCount;
    }

    /**
     * Notifies through the shared instance rather than this one, so listeners registered on the
     * singleton hear SCORE_CHANGE even when this is called on another instance.
     */
    public void setScore(long score) {
        this.score = score;
        sUserInfo.notifyToListeners(SCORE_CHANGE);
    }

    public long getScore() {
        return this.score;
    }

    public void setTwitter(String twitterId) {
        this.twitterId = twitterId;
    }

    public String getTwitter() {
        return this.twitterId;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getAccountType() {
        return this.accountType;
    }

    /**
     * Private, so instances come only from the static factories in this class.
     */
    private CurrentUserInfo() {

    }

    /**
     * Loads from preferences on the first call; later calls return the cached instance until one
     * of the factories replaces it.
     */
    public static CurrentUserInfo getUserInfo() {
        if(sUserInfo == null) {
            CreateUserInfoFromPreference(iDiApplication.getInstance());
        }

        return sUserInfo;
    }

    /**
     * Replaces the shared instance with one built from the arguments, with an empty friend list
     * and no twitter id, then notifies USER_INFO_CHANGE. Nothing is written to preferences, so a
     * later reload from preferences brings back the stored values instead.
     */
    public static void CreateUserInfo(String id, String userId, String userName,
                                      String avatarId, String email, int gender, long yearOfBirth,
                                      String phone, String facebookId, String googleId, int share, String banner,
                                      int friendCount, int followingCount, int followerCount, int placeCount, long score, int accountType,
                                      int labelCount, int imageCount, long rank) {
        sUserInfo = new CurrentUserInfo();
        sUserInfo.id = id;
        sUserInfo.userId = userId;
        sUserInfo.userName = userName;
        sUserInfo.avatarId = avatarId;
        sUserInfo.email = email;
        sUserInfo.gender = gender;
        sUserInfo.yearOfBirth = yearOfBirth;
        sUserInfo.phone = phone;
        sUserInfo.facebookId = facebookId;
        sUserInfo.googleId = googleId;
        sUserInfo.friends = new ArrayList<FriendEntity>();
        sUserInfo.share = share;
        sUserInfo.banner = banner;
        sUserInfo.friendCount = friendCount;
        sUserInfo.followingCount = followingCount;
        sUserInfo.followerCount = followerCount;
        sUserInfo.placeCount = placeCount;
        sUserInfo.score = score;
        sUserInfo.accountType = accountType;
        sUserInfo.labelCount = labelCount;
        sUserInfo.imageCount = imageCount;
        sUserInfo.rank = rank;
        sUserInfo.notifyToListeners(USER_INFO_CHANGE);
    }

    /**
     * Rebuilds the shared instance from the "my_place" file (mode 0, private to the app) and
     * notifies USER_INFO_CHANGE. Missing string keys become "" and missing numbers 0, except
     * yearOfBirth, which defaults to 1990: a file with no stored profile yields yearOfBirth 1990
     * and score 0, and twitterId stays null because it is not read here.
     */
    public static void CreateUserInfoFromPreference(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "my_place", 0);

        sUserInfo = new CurrentUserInfo();
        sUserInfo.id = settings.getString("id", "");
        sUserInfo.userId = settings.getString("user_ID", "");
        sUserInfo.userName = settings.getString("username", "");
        sUserInfo.banner = settings.getString("banner", "");
        sUserInfo.avatarId = settings.getString("avatar", "");
        sUserInfo.email = settings.getString("email", "");
        sUserInfo.gender = settings.getInt("gender", 0);
        sUserInfo.yearOfBirth = settings.getLong("yearOfBirth", 1990);
        sUserInfo.phone = settings.getString("phone", "");
        sUserInfo.facebookId = settings.getString("facebookId", "");
        sUserInfo.googleId = settings.getString("googleId", "");
        sUserInfo.share = settings.getInt("share", 0);
        // friendList is stored as JSON, parsed into a UserProfile, and its friendList taken;
        // saveUserToLocalePreference never writes this key, nor id or user_ID.
        sUserInfo.friends = ((UserProfile) JsonUtils.fromJson(settings.getString("friendList", ""), UserProfile.class)).friendList;
        sUserInfo.friendCount = settings.getInt("friendCount", 0);
        sUserInfo.followingCount = settings.getInt("followingCount", 0);
        sUserInfo.followerCount = settings.getInt("followerCount", 0);
        sUserInfo.placeCount = settings.getInt("placeCount", 0);
        sUserInfo.score = settings.getLong("score", 0);
        sUserInfo.rank = settings.getLong("rank", 0);
        sUserInfo.accountType = settings.getInt("accountType", 0);
        sUserInfo.labelCount = settings.getInt("labelCount", 0);
        sUserInfo.imageCount = settings.getInt("imageCount", 0);
        sUserInfo.notifyToListeners(USER_INFO_CHANGE);
    }

    /**
     * A null list is ignored and the current friends are kept; otherwise friends becomes a new
     * list holding the same entries, so later changes to the caller's list do not reach this one.
     */
    public void setFriend(List<FriendEntity> list) {
        if (list != null) {
            friends = new ArrayList<FriendEntity>();
            friends.addAll(list);
        }
    }

    /**
     * Null is ignored, and duplicates are not checked, so adding the same friend twice leaves two
     * entries.
     */
    public void addFriend(FriendEntity friend) {
        if (friend != null) {
            if (friends == null) {
                friends = new ArrayList<FriendEntity>();
            }

            friends.add(friend);
        }
    }

    /**
     * Adds the friend in memory, then updates the rows at
     * NotificationContract.getAddFriendDeleteUri(id) with actionName "confirm_friend". It then
     * calls notifyChange on the full notifications URI, so content observers registered there are
     * told about the change.
     */
    public void addFriend(String id, String name, String avatar) {
        FriendEntity friend = new FriendEntity();
        friend.id = id;
        friend.name = name;
        friend.avatar = avatar;
        addFriend(friend);

        Context context = iDiApplication.getInstance();
        ContentValues values = new ContentValues();
        values.put("actionName", "confirm_friend");
        Uri updaterUri = NotificationContract.getAddFriendDeleteUri(id);
        context.getContentResolver().update(updaterUri, values, null, null);
        context.getContentResolver().notifyChange(NotificationContract.getFullNotificationsUri(), null);
    }

    /**
     * Removes only the first entry whose id matches; the break ends the loop right after remove,
     * so the index shift never skips an element. A null list or no match leaves friends unchanged.
     */
    public void removeFriend(String friendId) {
        if (friends != null) {
            for (int i = 0; i < friends.size(); i++) {
                if (friends.get(i).id.equals(friendId)) {
                    friends.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Copies the profile into a new UserProfileEntity; userId, the friend list, share and
     * twitterId are not copied and are left as that class sets them.
     */
    public UserProfileEntity getUserEntity() {
        UserProfileEntity profile = new UserProfileEntity();
        profile.id = this.id;
        profile.email = this.email;
        profile.avatarId = this.avatarId;
        profile.facebookId = this.facebookId;
        profile.gender = this.gender;
        profile.googleId = this.googleId;
        profile.name = this.userName;
        profile.phone = this.phone;
        profile.yearOfBirth = this.yearOfBirth;
        profile.banner = this.banner;
        profile.friendCount = this.friendCount;
        profile.followingCount = this.followingCount;
        profile.followerCount = this.followerCount;
        profile.placeCount = this.placeCount;
        profile.score = this.score;
        profile.accountType = this.accountType;
        profile.labelCount = this.labelCount;
        profile.imageCount = this.imageCount;
        profile.rank = this.rank;
        return profile;
    }

    /**
     * Unlike CreateUserInfo, this keeps the existing shared instance when there is one, so the
     * fields it does not copy (userId, friends, share, twitterId) keep their earlier values. It
     * saves the profile before notifying, so the stored copy already matches by the time listeners
     * run.
     */
    public static void createUserInfo(UserProfileEntity user) {

        if (sUserInfo == null) {
            sUserInfo = new CurrentUserInfo();
        }

        sUserInfo.id = user.id;
        sUserInfo.email = user.email;
        sUserInfo.avatarId = user.avatarId;
        sUserInfo.banner = user.banner;
        sUserInfo.facebookId = user.facebookId;
        sUserInfo.gender = user.gender;
        sUserInfo.googleId = user.googleId;
        sUserInfo.userName = user.name;
        sUserInfo.phone = user.phone;
        sUserInfo.yearOfBirth = user.yearOfBirth;
        sUserInfo.friendCount = user.friendCount;
        sUserInfo.followingCount = user.followingCount;
        sUserInfo.followerCount = user.followerCount;
        sUserInfo.placeCount = user.placeCount;
        sUserInfo.score = user.score;
        sUserInfo.accountType = user.accountType;
        sUserInfo.labelCount = user.labelCount;
        sUserInfo.imageCount = user.imageCount;
        sUserInfo.rank = user.rank;

        CurrentUserInfo.saveUserToLocalePreference(user);

        sUserInfo.notifyToListeners(USER_INFO_CHANGE);
    }

    /**
     * Writes the profile into the "my_place" file; id, user_ID and friendList are not written, so
     * they keep whatever the file already holds.
     */
    public static void saveUserToLocalePreference(UserProfileEntity user) {
        Context context = iDiApplication.getInstance();
        SharedPreferences settings = context.getSharedPreferences("my_place", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("username", user.name);
        editor.putString("avatar", user.avatarId);
        editor.putString("email", user.email);
        editor.putInt("gender", user.gender);
        editor.putLong("yearOfBirth", user.yearOfBirth);
        editor.putString("phone", user.phone);
        editor.putString("facebookId", user.facebookId);
        editor.putString("googleId", user.googleId);
        // twitterId is stored here but never read back by CreateUserInfoFromPreference.
        editor.putString("twitterId", user.twitterId);
        editor.putInt("friendCount", user.friendCount);
        editor.putInt("followerCount", user.followerCount);
        editor.putInt("followingCount", user.followingCount);
        // The share key takes the profile's shareOption field.
        editor.putInt("share", user.shareOption);
        editor.putLong("score", user.score);
        editor.putLong("rank", user.rank);
        editor.putInt("placeCount", user.placeCount);
        editor.putInt("accountType", user.accountType);
        editor.putInt("labelCount", user.labelCount);
        editor.putInt("imageCount", user.imageCount);
        editor.putString("banner", user.banner);

        // commit() writes synchronously on the calling thread and returns only after the write.
        editor.commit();
    }

    /**
     * Compares against the shared instance's id, loading it from preferences if needed; a null
     * argument gives false, because String.equals(null) is false.
     */
    public static boolean isMe(String id) {
        return getUserInfo().id.equals(id);
    }
}
