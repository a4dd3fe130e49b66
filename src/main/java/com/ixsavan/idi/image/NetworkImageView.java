package com.ixsavan.idi.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Volley's NetworkImageView that loads through the app's shared loader (ImageCacheManager), so
 * the views only pass the URL.
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, ImageCacheManager.getInstance().imageLoader);
	}
}
