/*
 * Sends API calls on a background thread and hands the parsed replies to a ResponseListener. Each
 * send calls restoreLogin when no base URL is set, then starts an AsyncTask. That task posts
 * through ServerApi.executeWithImage, parses the reply, calls the listener and shows an error
 * dialog for any non-zero code. sendRequestReplacing can first cancel queued ServerRequests tagged
 * with the url, and sendImageRequest also passes a bitmap.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueue.RequestFilter;
import com.ixsavan.idi.entities.BaseEntity;
import com.ixsavan.idi.entities.response.ServerResponse;

/**
 * Call Server API
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class ServerCall
{
    public static <T> void sendRequest(final Context context, final String url, final BaseEntity in,
                                       final ResponseListener listener, final Class<T> responseClass)
    {
        // An empty base URL is treated the same as null. restoreLogin runs on the calling thread
        // before the task is created.
        if (ServerApi.getBaseUrl() == null || ServerApi.getBaseUrl().isEmpty())
        {
            CommonUtils.restoreLogin(context);
        }

        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>()
        {
            @Override
            protected final Object doInBackground(final Object... params)
            {
                String data = ServerApi.executeWithImage(url, in, null);
                // With a null listener the reply is fetched but never parsed, so no error dialog
                // appears either.
                if (listener != null)
                {
                    // responseClass must be ServerResponse or a subclass, or this cast throws
                    // ClassCastException.
                    ServerResponse response = (ServerResponse) JsonUtils.fromJson(data, responseClass);
                    // A null parse result becomes a response with errorCode -1001. The listener
                    // therefore always gets a non-null object, and the dialog below fires.
                    if (response == null) {
                        // no parseable answer from the server
                        response = new ServerResponse();
                        response.errorCode = -1001;
                    }
                    // The listener runs on the AsyncTask worker thread, not the main thread, so it
                    // must move any UI work to the main thread itself.
                    listener.onResponse(response);

                    // Runs after the listener returns and fires for every code other than 0,
                    // including -1001.
                    if (response.errorCode != 0)
                    {
                        CommonUtils.showErrorDialog(context, response.errorCode);
                    }
                }
                return null;
            }
        };

        // From Honeycomb on, plain execute runs tasks one at a time. The thread pool executor lets
        // several requests run at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            task.execute();
        }
    }

    public static <T> void sendRequestReplacing(final Context context, final String url, final BaseEntity in,
                                                final ResponseListener listener, final Class<T> responseClass, boolean replaceExisting)
    {
        if (replaceExisting)
        {
            RequestFilter filter = new RequestFilter()
            {
                @Override
                public boolean apply(Request<?> request)
                {
                    // Only ServerRequest instances carry a url tag, so other queued Volley
                    // requests are never cancelled.
                    if (request instanceof ServerRequest)
                    {
                        return ((ServerRequest) request).matchesTag(url);
                    }
                    else
                    {
                        return false;
                    }
                }
            };

            // cancel pending requests for the same url
            RequestQueue manager = InstanceHolder.getInstance();
            // cancelAll acts on the Volley queue from InstanceHolder. The call below then goes
            // through sendRequest as usual.
            manager.cancelAll(filter);
        }

        sendRequest(context, url, in, listener, responseClass);
    }

    public static <T> void sendImageRequest(final Context context, final String url, final BaseEntity in,
                                            final ResponseListener listener, final Class<T> responseClass, final Bitmap bitmap)
    {
        if (ServerApi.getBaseUrl() == null || ServerApi.getBaseUrl().isEmpty())
        {
            CommonUtils.restoreLogin(context);
        }

        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>()
        {
            @Override
            protected final Object doInBackground(final Object... params)
            {
                String data = ServerApi.executeWithImage(url, in, bitmap);
                if (listener != null)
                {
                    ServerResponse response = (ServerResponse) JsonUtils.fromJson(data, responseClass);
                    if (response == null) {
                        // no parseable answer from the server
                        response = new ServerResponse();
                        response.errorCode = -1001;
                    }

                    listener.onResponse(response);

                    if (response.errorCode != 0)
                    {
                        CommonUtils.showErrorDialog(context, response.errorCode);
                    }
                }
                return null;
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            task.execute();
        }
    }
}
