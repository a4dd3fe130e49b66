/*
 * Volley request that parses the response body into a given class and passes the result to a
 * ResponseListener. Its tag is the url it was built with, which lets ServerCall cancel queued
 * requests for a url through matchesTag.
 */
package unnamed;

import com.android.volley.ParseError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Server request
 */
public final class ServerRequest<T> extends Request<T> {

    private Class<T> responseClass;
    private ResponseListener listener;
    private String requestTag;

    protected ServerRequest(String url, Class<T> responseClass, ResponseListener listener) {
        super(url, null);
        this.responseClass = responseClass;
        this.listener = listener;
        this.requestTag = url;
    }

    @Override
    protected final void deliverResponse(T response) {
        // T must be ServerResponse or a subclass, or this cast throws ClassCastException.
        ServerResponse r = (ServerResponse) response;

        if (listener != null) {
            listener.onResponse(r);
        }
    }

    @Override
    public final void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {

        try {
            // The body is always decoded as UTF-8, whatever charset the response headers name.
            String jsonString = new String(response.data, Charset.forName("UTF8"));
            // A JSON syntax error becomes a Volley ParseError. The cache entry comes from the
            // response headers.
            return Response.success(
                    (T) JsonUtils.fromJson(jsonString, responseClass),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedCharsetException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    public final boolean matchesTag(String tag) {
        return requestTag != null && requestTag.equals(tag);
    }

}
