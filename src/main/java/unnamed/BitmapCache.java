/*
 * Volley image cache backed by an LruCache of bitmaps keyed by string, with entry sizes counted in
 * bytes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Implementation of {@link LruCache}, storage cache of image bitmap
 * 
 */
public final class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	private final String tag = getClass().getSimpleName();

	public BitmapCache(int maxSize) {
		super(maxSize);
		}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Size is row bytes times height, so maxSize is in bytes: a bitmap with 100 rows of 400
		// bytes costs 40000.
		return value.getRowBytes() * value.getHeight();
	}
	
	@Override
	public Bitmap getBitmap(String key) {
		return get(key);
	}

	@Override
	public void putBitmap(String key, Bitmap value) {
		put(key, value);
	}

}
