/*
 * Avatar view with the same clickable profile behaviour as its parent; its setImageUrl override
 * only forwards the call.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;

public class AvatarRoundedImageView extends AvatarClickableImageView {

	public AvatarRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AvatarRoundedImageView(Context context) {
		super(context);
	}

	@Override
	public void setImageUrl(String url) {
		super.setImageUrl(url);
	}
}
