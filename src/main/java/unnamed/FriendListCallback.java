/*
 * Handles the friend list reply. On success it replaces the current user's friends with the
 * returned list and notifies the friend list model's listeners with code 1. A null reply is
 * reported as error -1001, and any other non-zero code is passed to the shared error handler using
 * the manager's context.
 */
package unnamed;

import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.response.FriendListReponse;
import com.ixsavan.idi.entities.response.ServerResponse;

public final class FriendListCallback implements ResponseListener {

    final FriendListManager manager;

    public FriendListCallback(FriendListManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResponse(ServerResponse response) {
        if (response == null) {
            CommonUtils.handleErrorCode(manager.context, -1001);
        } else if (response.errorCode == 0) {
            FriendListReponse friendResponse = (FriendListReponse) response;
            CurrentUserInfo currentUserInfo = CurrentUserInfo.getUserInfo();
            // The friends are stored before the notify, so listeners read the new list.
            currentUserInfo.setFriend(friendResponse.friends);
            FriendListModel.getInstance().notifyToListeners(1);
        } else {
            CommonUtils.handleErrorCode(manager.context, response.errorCode);
        }
    }
}
