package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.AddImageResponse;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.entities.response.UserImageResponse;
import com.ixsavan.idi.utils.iDiApplication;

/**
 * Images of places, events and users: the first page of each image list (cached five minutes, see
 * ImageManager$ImagesCallback), uploads ("AddImage", with a progress notification) and deletes.
 * Changes reach the screens through UserImageModel (1 image added, 2 reload) and, for a place's
 * image, PlaceDetailStore (4, placeId holding the new image id).
 */
public final class ImageManager {
    private static ImageManager instance;
    public Context context = iDiApplication.getInstance();
    /** Id of the latest image list request; replies to older ones are dropped. */
    public int requestCount;
    public TimedCache<String, UserImageResponse> imageCache = new TimedCache<String, UserImageResponse>(300000L, 10);
    public DeleteListener deleteListener = new DeleteListener() {
        @Override
        public void onDeleted(String imageListKey) {
            imageCache.clear();
            UserImageModel.getInstance().notifyToListeners(2);
        }
    };

    /** Told the key of the image list that the user deleted an image from. */
    public interface DeleteListener {
        void onDeleted(String imageListKey);
    }

    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    /** Cache key of the image list of a thing (userId) of the given type, filtered by option. */
    public String buildImageKey(String userId, int type, int option) {
        return userId + "_" + type + "_" + option;
    }

    /**
     * Adds an image to a thing: type 4 place, 2 event, 5 the user's own profile.
     */
    public void uploadImage(final Context context, final String thingId, final int type, Bitmap bitmap) {
        final NotificationHelper notification = new NotificationHelper(context);
        notification.showProgressNotification(R.string.image_uploading, true, true);
        CommonSerializable request = new CommonSerializable();
        request.id = thingId;
        request.type = type;
        ServerCall.sendImageRequest(context, "AddImage", request, new ResponseListener() {
            @Override
            public void onResponse(ServerResponse response) {
                if (response.errorCode == 0) {
                    notification.showProgressNotification(R.string.image_upload_done, false, false);
                    imageCache.clear();
                    UserImageModel model = UserImageModel.getInstance();
                    model.addImageResponse = (AddImageResponse) response;
                    model.notifyToListeners(1);
                    if (type == AppConstants.TT_PLACE) {
                        PlaceDetailStore store = PlaceDetailStore.getInstance();
                        store.placeId = ((AddImageResponse) response).id;
                        store.notifyToListeners(4);
                    }
                } else {
                    notification.showProgressNotification(R.string.image_upload_failed, false, false);
                    CommonUtils.handleErrorCode(context, response.errorCode);
                }
            }
        }, AddImageResponse.class, bitmap);
    }
}
