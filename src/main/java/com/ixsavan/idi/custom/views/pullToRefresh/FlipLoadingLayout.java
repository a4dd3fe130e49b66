/*
 * A pull-to-refresh loading header that shows an arrow drawable pre-rotated for the mode and
 * scroll direction, and flips it 180 degrees while the user pulls. pullToRefresh starts the
 * forward flip. releaseToRefresh reverses it only while the forward flip is the image's current
 * animation, so the two stay paired. refreshing swaps the arrow for the progress view, and reset
 * swaps them back.
 */
package com.ixsavan.idi.custom.views.pullToRefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.ixsavan.idi.R;

@SuppressLint("ViewConstructor")
public class FlipLoadingLayout extends LoadingLayout {

    private final Animation forwardAnimation;
    private final Animation reverseAnimation;

    @Override
    protected final void onLoadingDrawableSet(Drawable imageDrawable) {
        // A null drawable leaves the image size and matrix unchanged.
        if (null != imageDrawable) {
            final int dHeight = imageDrawable.getIntrinsicHeight();
            final int dWidth = imageDrawable.getIntrinsicWidth();
            // The image box becomes a square whose side is the larger drawable dimension, so any
            // rotation angle fits. For a 40x20 drawable the box is 40x40, the matrix shifts it by
            // (0, 10) to centre it, then rotates it about (20, 20).
            ViewGroup.LayoutParams params = headerImage.getLayoutParams();
            final int max = Math.max(dHeight, dWidth);
            params.width = params.height = max;
            headerImage.requestLayout();

            headerImage.setScaleType(ImageView.ScaleType.MATRIX);
            final Matrix matrix = new Matrix();
            matrix.postTranslate((params.width - dWidth) / 2f, (params.height - dHeight) / 2f);
            matrix.postRotate(getDrawableRotationAngle(), params.width / 2f, params.height / 2f);
            headerImage.setImageMatrix(matrix);
        }
    }

    @Override
    protected final void onPullImpl(float scaleOfLayout) {
        // Do Nothing
    }

    @Override
    protected final void releaseToRefresh() {
        // Comparing with the current animation avoids running the reverse flip when no forward
        // flip was applied.
        if (forwardAnimation == headerImage.getAnimation()) {
            headerImage.startAnimation(reverseAnimation);
        }

    }

    @Override
    protected final void refreshing() {
        // Clearing the animation drops the fill-after rotation, so the arrow is unrotated when it
        // shows again.
        headerImage.clearAnimation();
        headerImage.setVisibility(View.INVISIBLE);
        headerProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void pullToRefresh() {
        headerImage.startAnimation(forwardAnimation);
    }

    @Override
    protected final void reset() {
        headerImage.clearAnimation();
        headerProgress.setVisibility(View.GONE);
        headerImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.default_ptr_flip;
    }

    private float getDrawableRotationAngle() {
        float angle = 0f;
        // Case 3 is PULL_FROM_END, giving 90 degrees horizontally and 180 vertically. Case 2 is
        // PULL_FROM_START, giving 270 horizontally and 0 vertically. Every other mode keeps 0.
        switch (getModeSwitchMap()[mode.ordinal()]) {
            case 3:
                if (scrollDirection == PullToRefreshBase$Orientation.HORIZONTAL) {
                    angle = 90f;
                } else {
                    angle = 180f;
                }
                break;
            case 2:
                if (scrollDirection == PullToRefreshBase$Orientation.HORIZONTAL) {
                    angle = 270f;
                }
                break;
        }

        return angle;
    }

    static private int[] modeSwitchMap;

    /**
     * Lazily builds and caches a table from Mode ordinal to case number. Modes left out keep 0 and
     * match no case, and a NoSuchFieldError for a missing constant just leaves its entry at 0.
     */
    static private int[] getModeSwitchMap() {
        int result[] = modeSwitchMap;
        if (result == null) {
            result = new int[PullToRefreshBase$Mode.values().length];
            try {
                result[PullToRefreshBase$Mode.BOTH.ordinal()] = 4;
            } catch (NoSuchFieldError e) {
            }
            try {
                result[PullToRefreshBase$Mode.DISABLED.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                result[PullToRefreshBase$Mode.MANUAL_REFRESH_ONLY.ordinal()] = 5;
            } catch (NoSuchFieldError e) {
            }
            try {
                result[PullToRefreshBase$Mode.PULL_FROM_END.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                result[PullToRefreshBase$Mode.PULL_FROM_START.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            modeSwitchMap = result;
        }
        return result;
    }

    public FlipLoadingLayout(Context context, PullToRefreshBase$Mode mode,
            PullToRefreshBase$Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // The flip direction depends on the mode: PULL_FROM_START turns to -180 and every other
        // mode turns to 180.
        int rotateAngle = mode == PullToRefreshBase$Mode.PULL_FROM_START ? -180 : 180;

        forwardAnimation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        forwardAnimation.setInterpolator(animationInterpolator);
        forwardAnimation.setDuration(150);
        // Fill-after holds the arrow at its end angle once the 150 ms animation finishes, so it
        // stays flipped until reversed or cleared.
        forwardAnimation.setFillAfter(true);

        // The reverse animation starts at the forward animation's end angle, so it turns the arrow
        // back to 0 without a jump.
        reverseAnimation = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(animationInterpolator);
        reverseAnimation.setDuration(150);
        reverseAnimation.setFillAfter(true);
    }
}
