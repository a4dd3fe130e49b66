package unnamed;

import android.content.Context;
import android.os.Handler;

import com.ixsavan.idi.entities.CommentInfo;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.CommentResponse;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.utils.iDiApplication;

import java.util.ArrayList;
import java.util.List;

public final class CommentManager {

    private static CommentManager instance;
    /**
     * First-page responses, keyed by buildCacheKey(id, type).
     */
    TimedCache<String, CommentResponse> commentCache;
    /**
     * Running list of comments across pages, under the same key.
     */
    TimedCache<String, List<CommentInfo>> commentListCache;
    private Context context;

    public static CommentManager getInstance() {
        if (instance == null) {
            instance = new CommentManager();
        }
        return instance;
    }

    private CommentManager() {
        context = iDiApplication.getInstance();
        // The second argument differs per cache (10 here, 5 for the list cache). Its meaning is
        // defined by TimedCache.
        commentCache = new TimedCache<>(300000L, 10);
        commentListCache = new TimedCache<>(300000L, 5);
    }

    public final void loadComments(CommonSerializable itemRequest, Handler handler) {
        CommentResponse mCommentResponse = null;

        // fetch comment from cache
        if (itemRequest.page_no == 0) {
            mCommentResponse = commentCache.get(buildCacheKey(itemRequest.id, itemRequest.type));
        }

        if (mCommentResponse != null) {
            // The cached copy is marked as page 0 before posting, so the receiver treats it as a
            // first page.
            mCommentResponse.pageNo = 0;
            // The server request below is still sent, so the handler can get two messages for one
            // call: the cached copy, then the fresh or error reply.
            handler.obtainMessage(0, mCommentResponse).sendToTarget();
        }

        // send request to server
        final CommonSerializable serializable = itemRequest;
        final Handler handler2 = handler;

        ResponseListener listener = new ResponseListener() {

            @Override
            public final void onResponse(ServerResponse response) {
                // fetch comment from server
                CommentResponse serverResponse = null;
                if (response != null && response.errorCode == 0) {
                    serverResponse = (CommentResponse) response;
                    serverResponse.pageNo = serializable.page_no;
                    // Tagging the reply with its page and key lets the handler tell which item and
                    // page it belongs to.
                    serverResponse.id = buildCacheKey(serializable.id, serializable.type);

                    // save to cache
                    String cacheKey = buildCacheKey(serializable.id, serializable.type);
                    try {
                        if (serverResponse.pageNo == 0) {
                            commentCache.put(cacheKey, serverResponse);
                            // The list cache gets a copy of the comments. Later appends then grow
                            // that copy without changing the list inside the cached first-page
                            // response.
                            commentListCache.put(cacheKey, serverResponse.comments == null
                                    ? null : new ArrayList<>(serverResponse.comments));
                        } else {
                            // A later page is appended only if the first page's list is still
                            // cached. Otherwise that page is not kept.
                            List<CommentInfo> oldList = commentListCache.get(cacheKey);
                            if (oldList != null) {
                                oldList.addAll(serverResponse.comments);
                            }
                        }
                    } catch (Exception e) {
                        e.toString();
                    }
                } else {
                    // Failures are turned into an empty CommentResponse carrying the code (-1001
                    // for no reply), so the handler always gets the same message type.
                    if (response == null) {
                        serverResponse = new CommentResponse();
                        serverResponse.errorCode = -1001;
                    } else {
                        serverResponse = new CommentResponse();
                        serverResponse.errorCode = response.errorCode;
                    }
                    serverResponse.pageNo = serializable.page_no;
                    serverResponse.id = buildCacheKey(serializable.id, serializable.type);
                }
                handler2.obtainMessage(0, serverResponse).sendToTarget();
            }
        };
        ServerCall.sendRequest(context,
                "GetCommentThing", serializable, listener, CommentResponse.class);
    }

    /**
     * Plain concatenation of id and type. For example, id "p7" and type 3 give "p73".
     */
    public static String buildCacheKey(String id, int type) {
        return id + type;
    }

    /**
     * Scans every cached first-page response and removes at most one comment with this id from
     * each. The running comment lists are left unchanged.
     */
    public final void removeComment(String commentId) {
        List<CommentResponse> commentResponses = commentCache.values();
        if (commentResponses != null) {
            for (int i = 0; i < commentResponses.size(); i++) {
                CommentResponse commentResponse = commentResponses.get(i);
                if (commentResponse != null && commentResponse.comments != null) {
                    for (int j = 0; j < commentResponse.comments.size(); j++) {
                        if (commentResponse.comments.get(j).id.equals(commentId)) {
                            commentResponse.comments.remove(j);
                            break;
                        }
                    }
                }
            }
        }
    }
}
