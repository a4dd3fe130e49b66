package unnamed;

import com.android.volley.VolleyError;

/**
 * Told the result of CachedImageLoader.loadImage.
 */
public interface ImageResponseListener {
    public void onResponse(ImageResult result, boolean isImmediate);

    public void onError(VolleyError error);
}
