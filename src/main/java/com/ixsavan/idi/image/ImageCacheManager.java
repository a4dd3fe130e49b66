package com.ixsavan.idi.image;

/**
 * Holds the app's one image loader: Volley's ImageLoader over the shared request queue
 * (InstanceHolder), with the in-memory BitmapCache sized to an eighth of the heap.
 */
public final class ImageCacheManager {

	private static ImageCacheManager instance;

	public final CachedImageLoader imageLoader;

	private ImageCacheManager() {
		imageLoader = new CachedImageLoader((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	public static synchronized ImageCacheManager getInstance() {
		if (instance == null) {
			instance = new ImageCacheManager();
		}
		return instance;
	}
}
