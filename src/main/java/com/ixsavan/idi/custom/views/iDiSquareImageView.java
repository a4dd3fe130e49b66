/*
 * NetworkImageView that loads a server image built from a path and a rotation, skips the request
 * when the same path is set again, and falls back to a device bitmap whenever a null bitmap is
 * set. Its drawable is cleared when it leaves the window.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.ixsavan.idi.image.NetworkImageView;

import unnamed.LogTags;
import unnamed.ServerApi;

public class iDiSquareImageView extends NetworkImageView implements
        ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = LogTags
            .getTag(iDiSquareImageView.class);
    protected String url;

    public final void loadImage(String url, int rotation) {
        // Compares with the last path, so repeated calls with the same path do nothing; an empty
        // path passes null to setImageUrl.
        if (TextUtils.equals(this.url, url) == false) {
            this.url = url;
            String imageUrl = (!TextUtils.isEmpty(url)) ? ServerApi.getRotatedImageUrl(url, rotation) : null;

            setImageUrl(imageUrl);
        }
    }


    public final void loadImageWithDefault(String url, int rotation, int defaultResId) {
        // Unlike loadImage, this also reloads when the stored path is empty, so the default
        // resource is applied again even for the same empty path.
        if (TextUtils.equals(this.url, url) == false || TextUtils.isEmpty(this.url)) {
            this.url = url;
            String imageUrl = (!TextUtils.isEmpty(url)) ? ServerApi.getRotatedImageUrl(url, rotation) : null;
            this.setDefaultImageResId(defaultResId);

            setImageUrl(imageUrl);
        }
    }

    public iDiSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public iDiSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public iDiSquareImageView(Context context) {
        super(context);

    }

    /**
     * A picture chosen on the device: shown instead of the blank the loader sets while there is
     * no image from the server.
     */
    private Bitmap defaultBitmap;

    public void setDefaultBitmap(Bitmap bitmap) {
        defaultBitmap = bitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap shows defaultBitmap instead, which is itself null until setDefaultBitmap
        // is called.
        super.setImageBitmap(bm != null ? bm : defaultBitmap);
    }

    @Override
    protected void onDetachedFromWindow() {
        LogTags.logWarning("image deteched from window");
        this.setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {

    }

}
