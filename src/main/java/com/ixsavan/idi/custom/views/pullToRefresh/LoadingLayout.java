/*
 * The constructor builds the view tree in code: a centered LinearLayout holding a frame, with the
 * image and a small hidden spinner stacked in the middle, followed by the label. It then styles
 * the tree from the PullToRefresh attributes and ends in the reset state. Each state method sets
 * the label and then calls its abstract hook. Three hooks, getDefaultDrawableResId,
 * onLoadingDrawableSet and reset, already run inside this constructor, before any subclass field
 * initializers run. setHeight and setWidth edit the layout params given by the parent, so they
 * need the view to be attached first.
 */
package com.ixsavan.idi.custom.views.pullToRefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsavan.idi.R;

/**
 * The header or footer of a PullToRefreshBase: an image, a spinner and a label, kept at the edge
 * next to the content. PullToRefreshBase drives it through the public methods; the subclasses
 * animate the image in the protected hooks.
 */
public abstract class LoadingLayout extends FrameLayout {

    protected final ImageView headerImage;
    protected final ProgressBar headerProgress;
    protected final PullToRefreshBase$Mode mode;
    protected final PullToRefreshBase$Orientation scrollDirection;
    protected final Interpolator animationInterpolator = new LinearInterpolator();

    private final LinearLayout innerLayout;
    private final TextView headerText;

    public LoadingLayout(Context context, PullToRefreshBase$Mode mode,
            PullToRefreshBase$Orientation scrollDirection, TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.scrollDirection = scrollDirection;

        // 12dp converted to pixels for the screen density; for example, at density 2.0 this is 24
        // px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        innerLayout = new LinearLayout(context);
        innerLayout.setGravity(Gravity.CENTER);
        innerLayout.setPadding(padding, padding, padding, padding);
        // For a horizontal pull the image sits above the label instead of beside it, which keeps
        // the content narrow along the pull.
        if (scrollDirection == PullToRefreshBase$Orientation.HORIZONTAL) {
            innerLayout.setOrientation(LinearLayout.VERTICAL);
        }

        FrameLayout imageFrame = new FrameLayout(context);
        headerImage = new ImageView(context);
        imageFrame.addView(headerImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The spinner starts GONE and shares the frame with the image, centered on the same spot.
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        imageFrame.addView(headerProgress, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        innerLayout.addView(imageFrame);

        headerText = new TextView(context);
        headerText.setPadding(padding, 0, padding, 0);
        innerLayout.addView(headerText);

        // The content sits at the edge next to the pulled view; the rest of the layout is empty
        // space that shows only when pulled further.
        int gravity;
        if (scrollDirection == PullToRefreshBase$Orientation.VERTICAL) {
            // For a vertical pull, PULL_FROM_END keeps the content at the top; every other mode
            // keeps it at the bottom.
            gravity = (mode == PullToRefreshBase$Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM)
                    | Gravity.CENTER_HORIZONTAL;
        } else {
            // For a horizontal pull, PULL_FROM_END keeps the content at the left; every other mode
            // keeps it at the right.
            gravity = (mode == PullToRefreshBase$Mode.PULL_FROM_END ? Gravity.LEFT : Gravity.RIGHT)
                    | Gravity.CENTER_VERTICAL;
        }
        addView(innerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));

        Drawable background = attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
        if (background != null) {
            setBackgroundDrawable(background);
        }
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextAppearance)) {
            // hasValue is checked first, so the fallback resource id 0 is never applied.
            headerText.setTextAppearance(context,
                    attrs.getResourceId(R.styleable.PullToRefresh_ptrHeaderTextAppearance, 0));
        }
        ColorStateList textColor = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
        if (textColor != null) {
            headerText.setTextColor(textColor);
        }

        // A drawable for this edge wins over the common one, which wins over the default.
        Drawable imageDrawable = attrs.getDrawable(mode == PullToRefreshBase$Mode.PULL_FROM_START
                ? R.styleable.PullToRefresh_ptrDrawableStart : R.styleable.PullToRefresh_ptrDrawableEnd);
        // Any mode other than PULL_FROM_START looked up ptrDrawableEnd above.
        if (imageDrawable == null) {
            imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
        }
        if (imageDrawable == null) {
            // The subclass supplies this resource during the constructor, so it must not depend on
            // its own fields.
            imageDrawable = getResources().getDrawable(getDefaultDrawableResId());
        }
        setLoadingDrawable(imageDrawable);

        // The layout starts showing the pull label, with the subclass's reset hook already
        // applied.
        resetLayout();
    }

    /** Size of the image, spinner and label along the pull: the pull needed to refresh. */
    public final int getContentSize() {
        // Horizontal pulls use the width and vertical pulls the height; the value is 0 until the
        // inner layout has been laid out.
        return scrollDirection == PullToRefreshBase$Orientation.HORIZONTAL
                ? innerLayout.getWidth() : innerLayout.getHeight();
    }

    public final void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // getLayoutParams is only set once the view is in a parent; requestLayout applies the new
        // size.
        lp.height = height;
        requestLayout();
    }

    public final void setWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        requestLayout();
    }

    public final void setLoadingDrawable(Drawable imageDrawable) {
        headerImage.setImageDrawable(imageDrawable);
        // The hook runs after the image has its drawable, so a subclass can size or position its
        // animation from it.
        onLoadingDrawableSet(imageDrawable);
    }

    /** How far the pull has gone, 1 being the content size. */
    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void startPullToRefresh() {
        headerText.setText(R.string.pull_to_refresh_pull_label);
        pullToRefresh();
    }

    public final void startReleaseToRefresh() {
        headerText.setText(R.string.pull_to_refresh_release_label);
        releaseToRefresh();
    }

    public final void startRefreshing() {
        headerText.setText(R.string.pull_to_refresh_refreshing_label);
        refreshing();
    }

    public final void resetLayout() {
        // Reset shows the same label as startPullToRefresh.
        headerText.setText(R.string.pull_to_refresh_pull_label);
        reset();
    }

    /** Hides the content but keeps its room, while an in-list copy shows the refresh. */
    public final void hideAllViews() {
        hideIfVisible(headerText);
        hideIfVisible(headerImage);
        hideIfVisible(headerProgress);
    }

    public final void showInvisibleViews() {
        showIfInvisible(headerText);
        showIfInvisible(headerImage);
        showIfInvisible(headerProgress);
    }

    private static void hideIfVisible(View view) {
        // Only VISIBLE views change. A spinner that is GONE while idle stays GONE, so
        // showInvisibleViews later does not bring it up.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private static void showIfInvisible(View view) {
        // Only INVISIBLE views come back, which undoes hideAllViews unless something else made a
        // view INVISIBLE in the meantime.
        if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    /**
     * Receives the onPull value unchanged.
     */
    protected abstract void onPullImpl(float scaleOfLayout);

    /**
     * This hook and the other state hooks below run right after their public callers have set the
     * label.
     */
    protected abstract void pullToRefresh();

    protected abstract void refreshing();

    protected abstract void releaseToRefresh();

    protected abstract void reset();
}
