/*
 * Static gateway to the web service. It holds one ApiClient with the base URL and session token,
 * and builds image and icon URLs from lazily cached format templates. Calls go through execute and
 * executeWithImage, which check the network, serialize parameters to JSON and turn some failures
 * into JSON error responses that typed helpers parse. Templates embed the base URL, and image
 * templates also embed the token. So setToken and applyHostReplacement clear them, forcing a
 * rebuild on next use.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.CategoryResponse;
import com.ixsavan.idi.entities.response.FriendListReponse;
import com.ixsavan.idi.entities.response.NotifyRespose;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.utils.iDiApplication;

public final class ServerApi {

    private static String iconUrlTemplate;
    private static String imageRotationTemplate;

    /**
     * Every URL builder and execute call reads this field at call time, so replacing it in
     * applyHostReplacement redirects all later traffic.
     */
    private static ApiClient api = new ApiClient("http://server.example:6789/IDIService.asmx");

    public static String getBaseUrl() {
        return api.baseUrl;
    }

    public static String getToken() {
        return api.token;
    }

    public static CategoryResponse getCategories() {
        final String s = api.getCategories();
        CategoryResponse r = null;
        if (s != null)
            r = (CategoryResponse) JsonUtils.fromJson(s, CategoryResponse.class);

        // Whenever the client returns null or parsing yields null, callers get a response with
        // -1001, the same code execute produces when the network is down.
        if (r == null) {
            r = new CategoryResponse();
            r.errorCode = -1001;
        }
        return r;
    }

    private static String imageUrlTemplate;

    public static String getImageUrl(final String id, final int size) {
        // Built once and reused; it captures the token current at that moment, which is why
        // setToken resets it.
        if (imageUrlTemplate == null) {
            imageUrlTemplate = new StringBuilder(api.baseUrl).append(
                    "/GetImage?token=").append(api.token)
                    .append("&id=%s&size=%d").toString();
        }
        int sz = size;
        // A size of 0 means the medium avatar dimension from resources, converted to pixels.
        if (sz == 0) {
            sz = iDiApplication.getInstance().getResources()
                    .getDimensionPixelSize(R.dimen.avatar_medium);
        }
        return String
                .format(imageUrlTemplate, id, sz);
    }

    /**
     * Lấy url của ảnh quay
     */
    public static String getRotatedImageUrl(final String id, final int direction) {
        // Same URL shape as getImageUrl, but the size slot carries a number derived from the
        // direction.
        if (imageRotationTemplate == null) {
            imageRotationTemplate = new StringBuilder(api.baseUrl).append(
                    "/GetImage?token=").append(api.token)
                    .append("&id=%s&size=%d").toString();
        }

        int dirNumber = CommonUtils.getScreenWidth();

        // Starting from screen width W: direction 1 gives -W/3, 3 gives 0, 4 gives -W, and any
        // other direction keeps W; with W = 1080, direction 1 yields -360.
        switch (direction) {
            case 1:
                dirNumber = -dirNumber / 3;
                break;
            case 3:
                dirNumber = 0;
                break;
            case 4:
                dirNumber = -dirNumber;
                break;
        }

        return String
                .format(imageRotationTemplate, id, dirNumber);
    }

    /**
     * Lấy url của ảnh icon
     */
    public static String getIconUrl(final int category, final int size) {
        // This template holds no token, so setToken leaves it alone and only applyHostReplacement
        // clears it.
        if (iconUrlTemplate == null) {
            iconUrlTemplate = new StringBuilder(api.baseUrl).append(
                    "/GetIcon?category=%d&size=%d").toString();
        }

        return String
                .format(iconUrlTemplate, category, size);
    }

    public static void setToken(String token) {
        ServerApi.api.setToken(token);

        //Xóa cached urls
        imageRotationTemplate = null;
        imageUrlTemplate = null;
    }

    /**
     * Requests up to 1000 friends as page 0; if execute returns null, an empty FriendListReponse
     * is returned instead of null.
     */
    public static FriendListReponse getFriendList(String userId) {
        CommonSerializable param = new CommonSerializable();
        param.page_no = 0;
        param.page_size = 1000;
        param.id = userId;
        param.type = 1;
        String response = execute("GetFriendList", param);
        FriendListReponse res = new FriendListReponse();

        if (response != null) {
            res = (FriendListReponse) JsonUtils.fromJson(response, FriendListReponse.class);
        }

        return res;
    }

    public static NotifyRespose getNotifications(String userId) {

        CommonSerializable param = new CommonSerializable();
        param.id = userId;
        param.count = 0;
        String respString = ServerApi.execute("GetNotification", param);
        // Unlike getFriendList, this returns null when execute yields no string.
        NotifyRespose res = null;
        if (respString != null) {

            res = (NotifyRespose) JsonUtils.fromJson(respString,
                    NotifyRespose.class);
        }

        return res;
    }

    /**
     * Hàm đứng giữa, gọi lên server, check network, bỏ qua exception, để rồi
     * trả về 1 thông báo lỗi kết nối chung
     */
    public static String execute(final String actionName, final Object param) {
        // The result is the server's reply, a serialized ServerResponse with -1001 when no network
        // is available, or one with -10000 on OutOfMemoryError; it is null if the client returns
        // null.
        String result = null;
        Context con = iDiApplication.getInstance();
        if (!CommonUtils.isNetworkAvailable(con)) {
            ServerResponse response = new ServerResponse();
            response.errorCode = -1001;
            result = JsonUtils.toJson(response);
        } else
        // network on
        {
            try {
                String imageData = null;
                String json = JsonUtils.toJson(param);
                LogTags.logWarning("doExecute: "
                        + actionName + " param: " + json + ", imageSize: "
                        + (imageData == null ? null : imageData.length()));
                result = api.execute(actionName, json, imageData);
                LogTags.logWarning("response: " + result);
                if (result == null)
                    result = null;
            } catch (OutOfMemoryError e) {
                LogTags.logVerbose("OutOfMemory");
                ServerResponse response = new ServerResponse();
                response.errorCode = -10000;
                result = JsonUtils.toJson(response);
            }
        }
        return result;
    }

    /**
     * Same flow as execute, except that a non-null Bitmap is encoded and sent along with the JSON
     * parameters.
     */
    public static String executeWithImage(final String actionName, final Object param, final Bitmap image) {
        String result = null;
        Context con = iDiApplication.getInstance();
        if (!CommonUtils.isNetworkAvailable(con)) {
            ServerResponse response = new ServerResponse();
            response.errorCode = -1001;
            result = JsonUtils.toJson(response);
        } else
        // network on
        {
            try {
                // Encoding happens inside the try, so a bitmap too large to convert ends in the
                // -10000 response rather than an uncaught error.
                String imageData = image != null ? ImageTimeUtils.bitmapToBase64(image) : null;
                String json = JsonUtils.toJson(param);
                LogTags.logWarning("doExecute: "
                        + actionName + " param: " + json + ", imageSize: "
                        + (imageData == null ? null : imageData.length()));
                result = api.execute(actionName, json, imageData);
                LogTags.logWarning("response: " + result);
                if (result == null)
                    result = null;
            } catch (OutOfMemoryError e) {
                LogTags.logVerbose("OutOfMemory");
                ServerResponse response = new ServerResponse();
                response.errorCode = -10000;
                result = JsonUtils.toJson(response);
            }
        }
        return result;
    }

    /**
     * Cấu hình giả lập kết nối server tới server khác
     */
    private static String hostFrom = "";
    private static String hostTo = "";

    /**
     * Only stores the pair; nothing changes until applyHostReplacement is called.
     */
    public static void setHostReplacement(final String hostFrom, final String hostTo) {
        ServerApi.hostFrom = hostFrom;
        ServerApi.hostTo = hostTo;
    }

    public static void applyHostReplacement() {
        // An empty source or target leaves the current client in place.
        if ("".equals(hostFrom) || "".equals(hostTo)) ;
        else {
            // The token is read before the client is swapped so it can be carried over; all three
            // templates are then cleared because they hold the old host.
            final String token = api.token;
            // Rewriting always starts from the fixed service URL, not the current client's, so
            // repeated calls do not stack replacements.
            api = new ApiClient("http://server.example:6789/IDIService.asmx".replace(hostFrom, hostTo));
            if (token != null)
                api.setToken(token);
            imageRotationTemplate = null;
            imageUrlTemplate = null;
            iconUrlTemplate = null;
        }

    }
}
