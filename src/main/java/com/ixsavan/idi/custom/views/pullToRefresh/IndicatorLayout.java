/*
 * A small floating indicator holding an arrow image that slides in and out with mode-specific
 * animations and can turn its arrow to -180 degrees and back. Visibility follows the animations
 * through the listener callbacks. Any start makes the view visible. The end of the slide-out sets
 * it to GONE, and the end of the slide-in keeps it visible. isShowing reads the running animation
 * first, so it reports the target state during a slide.
 */
package com.ixsavan.idi.custom.views.pullToRefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixsavan.idi.R;

@SuppressLint("ViewConstructor")
public class IndicatorLayout extends FrameLayout implements Animation.AnimationListener {

    private Animation inAnim, outAnim;
    private ImageView arrowImage;

    /**
     * Both arrow rotations are built once in the constructor and reused by expandArrow and
     * collapseArrow.
     */
    private final Animation rotateArrowAnimation;
    private final Animation resetArrowAnimation;

    static private int[] modeSwitchMap;

    /**
     * Lazily builds and caches a table from Mode ordinal to case number. Modes left out keep 0,
     * and a missing constant leaves its entry at 0.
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

    public IndicatorLayout(Context context, PullToRefreshBase$Mode mode) {
        super(context);
        arrowImage = new ImageView(context);

        Drawable arrowD = getResources().getDrawable(R.drawable.indicator_arrow);
        arrowImage.setImageDrawable(arrowD);

        // Padding comes from a dimension resource, converted to whole pixels and applied equally
        // on all sides.
        int padding = getResources().getDimensionPixelSize(R.dimen.indicator_internal_padding);
        arrowImage.setPadding(padding, padding, padding, padding);

        addView(arrowImage);
        int inAnimResId, outAnimResId;
        // Case 3 is PULL_FROM_END and uses the bottom slide animations and background. Every other
        // mode, including BOTH, falls to the top variant.
        switch (getModeSwitchMap()[mode.ordinal()]) {
            case 3:
                inAnimResId = R.anim.slide_in_from_bottom;
                outAnimResId = R.anim.slide_out_to_bottom;
                setBackgroundResource(R.drawable.indicator_bg_bottom);

                arrowImage.setScaleType(ImageView.ScaleType.MATRIX);
                Matrix matrix = new Matrix();
                // The arrow drawable is rotated 180 degrees about its own intrinsic centre so it
                // points the other way for the bottom indicator.
                matrix.setRotate(180, arrowD.getIntrinsicWidth() / 2f, arrowD.getIntrinsicHeight() / 2f);
                arrowImage.setImageMatrix(matrix);
                break;
            case 2:
            default:
                inAnimResId = R.anim.slide_in_from_top;
                outAnimResId = R.anim.slide_out_to_top;
                setBackgroundResource(R.drawable.indicator_bg_top);
                break;
        }

        inAnim = AnimationUtils.loadAnimation(context, inAnimResId);
        inAnim.setAnimationListener(this);

        outAnim = AnimationUtils.loadAnimation(context, outAnimResId);
        outAnim.setAnimationListener(this);

        LinearInterpolator interpolator = new LinearInterpolator();

        rotateArrowAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateArrowAnimation.setInterpolator(interpolator);
        rotateArrowAnimation.setDuration(150);
        rotateArrowAnimation.setFillAfter(true);

        resetArrowAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        resetArrowAnimation.setInterpolator(interpolator);
        resetArrowAnimation.setDuration(150);
        resetArrowAnimation.setFillAfter(true);
    }

    public final boolean isShowing() {
        Animation currentAnim = getAnimation();
        if (currentAnim != null) {
            // While an animation runs, the indicator counts as showing only if that animation is
            // the slide-in, so a view still fading out reports false.
            return inAnim == currentAnim;
        }

        return getVisibility() == VISIBLE;
    }

    public final void hide() {
        startAnimation(outAnim);
    }

    public final void show() {
        // Clearing the arrow's animation first drops any fill-after rotation, so the arrow appears
        // unrotated.
        arrowImage.clearAnimation();
        startAnimation(inAnim);
    }

    // ------------------------------------------------------------------------
    // implement AnimationListener
    // ------------------------------------------------------------------------
    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the slide-out ends in GONE; the arrow is also reset so its rotation does not
        // persist into the next show.
        if (animation == outAnim) {
            arrowImage.clearAnimation();
            setVisibility(View.GONE);
        } else if (animation == inAnim) {
            setVisibility(View.VISIBLE);
        }
        // Removing the finished animation lets isShowing fall back to the visibility set just
        // above.
        clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Becoming visible at the start lets the slide-out play on a visible view as well as the
        // slide-in.
        setVisibility(View.VISIBLE);
    }

    public final void expandArrow() {
        // The 150 ms rotation to -180 degrees fills after, so the arrow stays turned until
        // collapseArrow or show runs.
        arrowImage.startAnimation(rotateArrowAnimation);
    }

    public final void collapseArrow() {
        arrowImage.startAnimation(resetArrowAnimation);
    }
}
