package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Round avatar: an iDiSquareImageView drawn inside a circle.
 */
public class iDiCircleImageView extends iDiSquareImageView {
    private final Path clipPath = new Path();

    public iDiCircleImageView(Context context) {
        super(context);
    }

    public iDiCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public iDiCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Loads the image of the given id (size mode as in loadImage), showing defaultResId until it
     * arrives.
     */
    public final void loadImage(String url, int rotation, int defaultResId) {
        loadImageWithDefault(url, rotation, defaultResId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
                Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
