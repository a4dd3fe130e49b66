package unnamed;

import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.EventInfoResponse;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.utils.iDiApplication;

/**
 * Loads event lists ("GetUserEventsAtPlace", "GetUserInvitedEvents") into EventInfoStore, whose
 * listeners (the event list screens) get code 0 with every reply, an error one too.
 */
public final class EventManager {
    private static EventManager instance;

    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    public void requestEventInfo(CommonSerializable request, String action) {
        ServerCall.sendRequest(iDiApplication.getInstance(), action, request, new ResponseListener() {
            @Override
            public void onResponse(ServerResponse response) {
                EventInfoResponse info;
                if (response instanceof EventInfoResponse) {
                    info = (EventInfoResponse) response;
                } else {
                    // An unreadable reply comes as a bare ServerResponse (-1001).
                    info = new EventInfoResponse();
                    info.errorCode = response.errorCode;
                }
                EventInfoStore.getInstance().setEventInfo(info);
            }
        }, EventInfoResponse.class);
    }
}
