/*
 * Holds the parameters captured when one page was requested, and checks them against
 * ImageManager's shared requestCount and imageCache once the reply arrives.
 */
package unnamed;

import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.entities.response.UserImageResponse;

/**
 * Reply of "GetImagesInThing" for one page of an image list: the latest request's page goes to
 * UserImageModel (page 0 also into ImageManager's cache), then the asking screen is told the
 * request ended.
 */
public final class ImageManager$ImagesCallback implements ResponseListener {
    final ImageManager manager;
    private final int requestId;
    private final int page;
    private final String userId;
    private final int type;
    private final int option;
    private final ResultListener listener;

    public ImageManager$ImagesCallback(ImageManager manager, int requestId, int page, String userId,
                                       int type, int option, ResultListener listener) {
        this.manager = manager;
        this.requestId = requestId;
        this.page = page;
        this.userId = userId;
        this.type = type;
        this.option = option;
        this.listener = listener;
    }

    @Override
    public final void onResponse(ServerResponse response) {
        // A newer request has raised requestCount, so this reply is dropped and the listener is
        // never told. For example, requestId 3 with requestCount 4 returns here.
        if (requestId != manager.requestCount) {
            return;
        }
        if (response.errorCode == 0) {
            UserImageResponse images = (UserImageResponse) response;
            // The reply is stamped with the requested user and page from this callback's own
            // fields.
            images.id = userId;
            images.pageNo = page;
            if (page == 0) {
                // Only page 0 is cached, under the same key format that buildImageKey gives, such
                // as "u1_4_0".
                manager.imageCache.put(manager.buildImageKey(userId, type, option), images);
            }
            UserImageModel.getInstance().setUserImages(images);
        } else {
            CommonUtils.handleErrorCode(manager.context, response.errorCode);
        }
        // Reached on success and on error alike.
        listener.onResult(response);
    }
}
