package unnamed;

import com.ixsavan.idi.entities.response.ServerResponse;

/**
 * Reply of "RemoveLabels". LabelAdapter has already taken the label out of the shown (and cached)
 * list; when the server did not remove it, the cached lists are dropped so the next look at the
 * labels asks the server again.
 */
public final class RemoveLabelsListener implements ResponseListener {
    private final LabelManager manager;

    public RemoveLabelsListener(LabelManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResponse(ServerResponse response) {
        if (response == null || response.errorCode != 0) {
            manager.labelCache.clear();
        }
    }
}
