package unnamed;

import android.content.Context;

import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.PlacesInLabelResponse;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.entities.response.UserLabelsResponse;
import com.ixsavan.idi.utils.iDiApplication;

/**
 * A user's labels (bookmark lists) and the places in each: the replies are cached five minutes
 * (labels by user id, the first page of places by buildLabelKey) and handed to LabelStore.
 */
public final class LabelManager {
    private static LabelManager instance;
    public Context context = iDiApplication.getInstance();
    public TimedCache<String, UserLabelsResponse> labelCache = new TimedCache<String, UserLabelsResponse>(300000L, 10);
    public TimedCache<String, PlacesInLabelResponse> placesCache = new TimedCache<String, PlacesInLabelResponse>(300000L, 10);

    public static synchronized LabelManager getInstance() {
        if (instance == null) {
            instance = new LabelManager();
        }
        return instance;
    }

    /** Cache key of the places in label labelName of user userId. */
    public static String buildLabelKey(String userId, String labelName) {
        return userId + "_" + labelName;
    }

    /**
     * Asks for a page of the places in a label ("GetPlacesInLabel"). LabelStore gets the reply
     * (code 1), an error one too.
     */
    public void loadPlacesInLabel(final String userId, final String label, final int pageNo, int pageSize) {
        CommonSerializable request = new CommonSerializable();
        request.id = userId;
        request.label = label;
        request.page_no = pageNo;
        request.page_size = pageSize;
        ServerCall.sendRequest(context, "GetPlacesInLabel", request, new ResponseListener() {
            @Override
            public void onResponse(ServerResponse response) {
                PlacesInLabelResponse places;
                if (response instanceof PlacesInLabelResponse) {
                    places = (PlacesInLabelResponse) response;
                } else {
                    // An unreadable reply comes as a bare ServerResponse (-1001).
                    places = new PlacesInLabelResponse();
                    places.errorCode = response.errorCode;
                }
                places.pageNo = pageNo;
                if (places.errorCode == 0 && pageNo == 0) {
                    placesCache.put(buildLabelKey(userId, label), places);
                }
                LabelStore.getInstance().setPlacesInLabel(places, label);
            }
        }, PlacesInLabelResponse.class);
    }

    /**
     * Reply of "GetUserLabels" for one user: cached under the user id and handed to LabelStore.
     */
    public static final class UserLabelsCallback implements ResponseListener {
        final LabelManager manager;
        private final String userId;

        public UserLabelsCallback(LabelManager manager, String userId) {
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
}
