package com.ixsavan.idi.image;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import unnamed.BitmapCache;
import unnamed.ImageResponseListener;
import unnamed.ImageResult;
import unnamed.InstanceHolder;

/**
 * Volley's ImageLoader over the shared request queue and a BitmapCache, with loadImage handing the
 * result to the app's ImageResponseListener.
 */
public final class CachedImageLoader extends ImageLoader {

	CachedImageLoader(int cacheBytes) {
		super(InstanceHolder.getInstance(), new BitmapCache(cacheBytes));
	}

	/**
	 * Loads url scaled to at most maxWidth by maxHeight pixels, as ImageLoader.get takes them (0: no
	 * limit); size plays no part here, the url carries the size asked of the server. The listener
	 * gets the bitmap (null while a request is still on its way) or the error.
	 */
	public void loadImage(String url, int size, final ImageResponseListener listener, int maxWidth, int maxHeight) {
		get(url, new ImageListener() {
			@Override
			public void onResponse(ImageContainer container, boolean isImmediate) {
				ImageResult result = new ImageResult();
				result.bitmap = container.getBitmap();
				listener.onResponse(result, isImmediate);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onError(error);
			}
		}, maxWidth, maxHeight);
	}
}
