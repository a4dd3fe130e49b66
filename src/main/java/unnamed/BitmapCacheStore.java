package unnamed;

import com.android.volley.toolbox.ImageLoader;

/**
 * A bitmap store the image loader can use (BitmapCache).
 */
public interface BitmapCacheStore extends ImageLoader.ImageCache {
}
