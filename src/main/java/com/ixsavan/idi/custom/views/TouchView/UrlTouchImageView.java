package com.ixsavan.idi.custom.views.TouchView;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixsavan.idi.image.ImageCacheManager;

import unnamed.ResultListener;

/**
 * A gallery page: a zoomable image loaded from a URL, with a spinner until it arrives. A tap on
 * the image asks the shared click handler (the viewer's chrome toggle) through isFinished().
 */
public class UrlTouchImageView extends RelativeLayout {

	private static ResultListener clickHandler;

	private final TouchImageView imageView;
	private final ProgressBar progressBar;

	public UrlTouchImageView(Context context) {
		super(context);
		imageView = new TouchImageView(context);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(progressBar, params);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickHandler != null) {
					clickHandler.isFinished();
				}
			}
		});
	}

	public void setUrl(String url) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ImageCacheManager.getInstance().imageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
				if (container.getBitmap() != null) {
					imageView.setImageBitmap(container.getBitmap());
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				progressBar.setVisibility(View.GONE);
			}
		}, metrics.widthPixels, metrics.heightPixels);
	}

	public TouchImageView getImageView() {
		return imageView;
	}

	public static void setClickHandler(ResultListener handler) {
		clickHandler = handler;
	}

	/**
	 * Drops the click handler, so a closed viewer is not kept alive.
	 */
	public static void release() {
		clickHandler = null;
	}
}
