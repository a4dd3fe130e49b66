/*
 * A network image view that loads an image by id. It builds the URL from the id and a pixel width,
 * and always sets the default avatar resource before setting the URL.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixsavan.idi.image.NetworkImageView;
import com.ixsavan.idi.R;

import unnamed.ServerApi;

public class RoundImageView extends NetworkImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    String imageId;

    public void setImageId(String imageId) {
        // Uses the measured width, which is 0 before the first measure pass.
        loadImage(imageId, getMeasuredWidth());
    }

    public final void loadImage(String imageId, int width) {
        // TextUtils.equals treats two nulls as equal, so a repeated id, including a repeated null,
        // does nothing. A different width with the same id does not reload either.
        if (!TextUtils.equals(this.imageId, imageId)) {
            this.imageId = imageId;
            String imageUrl = null;
            // A null or empty id leaves imageUrl null, and that null is passed to setImageUrl.
            if (imageId != null && imageId.length() > 0) {
                imageUrl = ServerApi.getImageUrl(imageId, width);
            }
            setDefaultImageResId(R.drawable.ic_avatar_50_global);    
            setImageUrl(imageUrl);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
