package unnamed;

import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.entities.response.UserLabelsResponse;

/**
 * Reply of "GetUserLabels" for one user: cached under the user id and handed to LabelStore.
 */
public final class LabelManager$1 implements ResponseListener {
    final LabelManager manager;
    private final String userId;

    public LabelManager$1(LabelManager manager, String userId) {
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public final void onResponse(ServerResponse response) {
        if (response.errorCode == 0) {
            UserLabelsResponse labels = (UserLabelsResponse) response;
            labels.userId = userId;
            manager.labelCache.put(userId, labels);
            LabelStore.getInstance().setUserLabels(labels);
        } else {
            CommonUtils.handleErrorCode(manager.context, response.errorCode);
        }
    }
}
