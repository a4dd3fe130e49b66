package unnamed;

import android.content.Context;

import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.SendInviteFriendFragment;
import com.ixsavan.idi.entities.response.ActivationResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

/**
 * Reply of "GetActivationCode" (left menu "invite a friend"): keeps the number of invitations the
 * user has left and opens the invitation screen.
 */
public final class ActivationCodeListener implements ResponseListener {
    private final Context context;

    public ActivationCodeListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onResponse(ServerResponse response) {
        if (response.errorCode == 0) {
            UnReadNotifyStore.getInstance().setRemainCode(((ActivationResponse) response).count);
            SubActivity.start(context, SendInviteFriendFragment.class.getName(), null);
        } else {
            CommonUtils.handleErrorCode(context, response.errorCode);
        }
    }
}
