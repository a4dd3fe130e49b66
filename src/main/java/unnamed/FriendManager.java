package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.FriendEntity;
import com.ixsavan.idi.entities.UserProfile;
import com.ixsavan.idi.entities.response.FriendListReponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Relationship actions ("MakeFriend") and the signed-in user's friends: in CurrentUserInfo, in the
 * "friendList" preference that CurrentUserInfo reads back, and in the friends table (uid holds
 * the friend's id, as DatabaseHelper.loadFriends reads it).
 */
public final class FriendManager {

	/**
	 * Sends a relationship action about userId: 0 request, 1 accept, 2 deny, 4 unfriend, 5 follow,
	 * 6 unfollow. The reply goes to listener.
	 */
	public static void makeFriend(Context context, int action, String userId, ResponseListener listener) {
		CommonSerializable request = new CommonSerializable();
		request.id = userId;
		request.option = action;
		ServerCall.sendRequest(context, "MakeFriend", request, listener, ServerResponse.class);
	}

	/**
	 * Loads the friend list of the request's user and keeps it as the signed-in user's friends.
	 */
	public static void fetchFriendList(final Context context, CommonSerializable request) {
		ServerCall.sendRequest(context, "GetFriendList", request, new ResponseListener() {
			@Override
			public void onResponse(ServerResponse response) {
				if (response.errorCode == 0) {
					List<FriendEntity> friends = ((FriendListReponse) response).friends;
					CurrentUserInfo.getUserInfo().setFriend(friends);
					if (friends != null) {
						ContentValues[] rows = new ContentValues[friends.size()];
						for (int i = 0; i < rows.length; i++) {
							rows[i] = toValues(friends.get(i));
						}
						context.getContentResolver().bulkInsert(FriendsContract.contentUri, rows);
					}
					saveFriendList(context, CurrentUserInfo.getUserInfo().getFriendList());
					FriendListModel.getInstance().notifyToListeners(1);
				} else {
					CommonUtils.handleErrorCode(context, response.errorCode);
				}
			}
		}, FriendListReponse.class);
	}

	public static void insertFriend(Context context, FriendEntity friend) {
		context.getContentResolver().insert(FriendsContract.contentUri, toValues(friend));
	}

	public static void deleteFriend(Context context, String id) {
		context.getContentResolver().delete(FriendsContract.getFriendUri(id), null, null);
	}

	/**
	 * Stores the friends (none when null) under "friendList", the way
	 * CurrentUserInfo.CreateUserInfoFromPreference reads them.
	 */
	static void saveFriendList(Context context, List<FriendEntity> friends) {
		UserProfile profile = new UserProfile();
		profile.friendList = friends != null ? friends : new ArrayList<FriendEntity>();
		CommonUtils.saveSetting(context, "friendList", JsonUtils.toJson(profile));
	}

	private static ContentValues toValues(FriendEntity friend) {
		ContentValues values = new ContentValues();
		values.put("uid", friend.id);
		values.put("id", friend.userId);
		values.put("email", friend.email);
		values.put("avatar", friend.avatar);
		values.put("name", friend.name);
		values.put("yearOfBirth", friend.yearOfBirth);
		values.put("gender", friend.gender);
		values.put("relationship", friend.relationship);
		values.put("score", (long) friend.score);
		values.put("rank", friend.rank);
		values.put("achievement", friend.achievement);
		values.put("isFriend", 1);
		values.put("isFollowing", (friend.relationship & AppConstants.RS_FOLLOWING) != 0 ? 1 : 0);
		return values;
	}
}
