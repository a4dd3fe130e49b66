/*
 * Shared model holding the current user's friend list response, which starts empty.
 */
package unnamed;

import com.ixsavan.idi.entities.response.FriendListReponse;

/**
 * Model to hold list of the current user's friends.
 *
 */
public final class FriendListModel extends BaseModel {
	
	
	private static FriendListModel instance;

	private FriendListReponse friendList;
	


	private FriendListModel() {
		// Storing itself here lets getInstance return this object on later calls instead of
		// building another.
		instance = this;
		friendList = new FriendListReponse();
	}

	public static FriendListModel getInstance() {
		if (instance == null) {
			return new FriendListModel();
		} else {
			return instance;
		}
	}

}
