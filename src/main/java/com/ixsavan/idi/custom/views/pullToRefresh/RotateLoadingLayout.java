/*
 * Draws a loading indicator whose image turns with the pull and spins while refreshing. The pull
 * distance sets a rotation matrix pivoted on the drawable's centre, refreshing starts an endless
 * rotate animation, and reset clears both.
 */
package com.ixsavan.idi.custom.views.pullToRefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ixsavan.idi.R;

public class RotateLoadingLayout extends LoadingLayout {

    /**
     * Pivot for the pull rotation, set from the drawable's intrinsic size in onLoadingDrawableSet.
     * It stays zero until a non-null drawable is set.
     */
    private float halfWidth, halfHeight;

    private final Matrix matrix;

    private final Animation rotateAnimation;

    private final boolean rotationEnabled;

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.default_ptr_rotate;
    }

    public RotateLoadingLayout(Context context, PullToRefreshBase$Mode mode,
                               PullToRefreshBase$Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // Load in user values
        rotationEnabled = attrs.getBoolean(15, true);

        // The MATRIX scale type is needed for setImageMatrix to take effect.
        headerImage.setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();
        headerImage.setImageMatrix(matrix);

        // Makes two full turns per cycle about the image's own centre, taking 1200 ms per cycle
        // and restarting without end.
        rotateAnimation = new RotateAnimation(0f, 720f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setInterpolator(animationInterpolator);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    public final void onLoadingDrawableSet(Drawable imageDrawable) {
        if (null != imageDrawable) {
            // Rounds half the intrinsic size, so a 45 px wide drawable pivots at 23. A null
            // drawable keeps the earlier pivot.
            halfWidth = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
            halfHeight = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
        }
    }

    @Override
    protected final void onPullImpl(float scaleOfLayout) {
        final float angle;
        if (rotationEnabled) {
            // The angle grows linearly with the pull, so scale 1 gives a quarter turn and scale 2
            // gives 180 degrees.
            angle = scaleOfLayout * 90f;
        } else {
            // Without rotation, the image stays still until half the pull and then turns up to 180
            // degrees: scale 0.5 gives 0, 0.75 gives 90, and 1 or more gives 180.
            angle = Math.max(0f, Math.min(180f, scaleOfLayout * 360f - 180f));
        }
        matrix.setRotate(angle, halfWidth, halfHeight);
        headerImage.setImageMatrix(matrix);
    }

    @Override
    protected final void pullToRefresh() {
        // NO-OP
    }

    @Override
    protected final void refreshing() {
        headerImage.startAnimation(rotateAnimation);
    }

    @Override
    protected final void releaseToRefresh() {
        // NO-OP
    }

    @Override
    protected final void reset() {
        // Stops the refreshing spin and returns the image to its unrotated state.
        headerImage.clearAnimation();
        if (matrix != null) {
            matrix.reset();
            headerImage.setImageMatrix(matrix);
        }
    }

}
