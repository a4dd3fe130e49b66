/*
 * Adapts the pull-to-refresh base to an AbsListView. Each constructor makes this view the list's
 * scroll listener, and scroll callbacks are then passed on to an optional second listener.
 * Readiness to pull comes from the position and edge of the first or last visible child. Two arrow
 * indicators in the wrapper frame are kept in step with the mode and the state. The base
 * constructor calls handleStyledAttributes before updateUIForMode, so showIndicator is known
 * before the arrows are first added. The state hooks chain to the base and then turn, show or hide
 * the arrow for the active edge.
 */
package com.ixsavan.idi.custom.views.pullToRefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.ixsavan.idi.R;

import unnamed.EmptyViewDelegate;

/**
 * Pull-to-refresh around a list: it is ready to pull when the first (or last) item is fully in
 * sight, passes the adapter and listeners on to the list, and with ptrShowIndicator shows an
 * arrow at each edge that can be pulled.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    /**
     * Second listener that gets every scroll callback after this view has handled it, because the
     * list's own single listener slot holds this view.
     */
    private AbsListView.OnScrollListener onScrollListener;
    /**
     * Read from ptrShowIndicator while the base constructor runs. It has no initializer, so Java
     * does not reset it to false once the super constructor returns.
     */
    private boolean showIndicator;
    /**
     * Arrow at the top right of the wrapper. It is null when indicators are off or the mode hides
     * the header. It is first set during the base constructor through updateUIForMode, so it must
     * not get an initializer.
     */
    private IndicatorLayout indicatorIvTop;
    /**
     * Arrow at the bottom right, kept under the same rules as the top arrow but tied to the
     * footer.
     */
    private IndicatorLayout indicatorIvBottom;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        // refreshableView already exists because the base constructor created it, so the list can
        // be wired here.
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, PullToRefreshBase$Mode mode) {
        super(context, mode);
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, PullToRefreshBase$Mode mode,
            PullToRefreshBase$AnimationStyle animStyle) {
        super(context, mode, animStyle);
        refreshableView.setOnScrollListener(this);
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    /**
     * Only stores the listener and does not hand it to the list, so onScroll here keeps running
     * first and can update the indicators.
     */
    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** Shows the view over the list while the list is empty. */
    public final void setEmptyView(View newEmptyView) {
        // The empty view goes into the wrapper frame so it covers the list at full size. It is
        // first detached from any old parent, since a view can have only one parent. It is made
        // clickable so touches on it stop there.
        FrameLayout refreshableViewWrapper = getRefreshableViewWrapper();
        if (newEmptyView != null) {
            newEmptyView.setClickable(true);
            ViewParent newEmptyViewParent = newEmptyView.getParent();
            if (newEmptyViewParent instanceof ViewGroup) {
                ((ViewGroup) newEmptyViewParent).removeView(newEmptyView);
            }
            refreshableViewWrapper.addView(newEmptyView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A null view is not added to the wrapper but is still passed on here. A list that
        // implements EmptyViewDelegate takes it through setEmptyViewInternal; any other list uses
        // AdapterView.setEmptyView.
        if (refreshableView instanceof EmptyViewDelegate) {
            ((EmptyViewDelegate) refreshableView).setEmptyViewInternal(newEmptyView);
        } else {
            refreshableView.setEmptyView(newEmptyView);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scrolling changes whether the first or last item sits at its edge, so the arrows are
        // checked on every scroll. The mode check skips DISABLED and MANUAL_REFRESH_ONLY, where no
        // arrows were added.
        if (showIndicator && getMode().permitsPullToRefresh()) {
            updateIndicatorViewsVisibility();
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    protected void handleStyledAttributes(TypedArray attrs) {
        showIndicator = attrs.getBoolean(R.styleable.PullToRefresh_ptrShowIndicator, false);
    }

    @Override
    protected boolean isReadyForPullStart() {
        final Adapter adapter = refreshableView.getAdapter();
        // With no adapter or no items there is nothing to scroll, so pulling is allowed at once.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Position 1 too: a list may start with a header of no height.
        if (refreshableView.getFirstVisiblePosition() <= 1) {
            // Child 0 is the first visible row. If its top is at or below the list's top, nothing
            // is scrolled off above.
            final View firstVisibleChild = refreshableView.getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= refreshableView.getTop();
            }
        }
        // Not ready when scrolled past position 1, or when no child is laid out yet.
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        final Adapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            // An empty or missing adapter allows the end pull too, so both edges report ready
            // together.
            return true;
        }
        // Example: 20 items give lastItemPosition 19, so the check passes when position 18 or 19
        // is the last visible one.
        final int lastItemPosition = refreshableView.getCount() - 1;
        final int lastVisiblePosition = refreshableView.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition - 1) {
            // getChildAt takes an index among the visible children, so the adapter position is
            // shifted down. If positions 12 to 19 are visible, position 19 is index 7.
            final View lastVisibleChild = refreshableView.getChildAt(
                    lastVisiblePosition - refreshableView.getFirstVisiblePosition());
            if (lastVisibleChild != null) {
                // Ready only when that row's bottom is at or above the list's bottom.
                return lastVisibleChild.getBottom() <= refreshableView.getBottom();
            }
        }
        return false;
    }

    @Override
    protected void onPullToRefresh() {
        super.onPullToRefresh();
        if (showIndicator) {
            // In BOTH mode, currentMode names the edge being pulled. Any mode other than
            // PULL_FROM_END picks the top arrow.
            IndicatorLayout indicator = getCurrentMode() == PullToRefreshBase$Mode.PULL_FROM_END
                    ? indicatorIvBottom : indicatorIvTop;
            if (indicator != null) {
                indicator.collapseArrow();
            }
        }
    }

    @Override
    protected void onReleaseToRefresh() {
        super.onReleaseToRefresh();
        if (showIndicator) {
            IndicatorLayout indicator = getCurrentMode() == PullToRefreshBase$Mode.PULL_FROM_END
                    ? indicatorIvBottom : indicatorIvTop;
            if (indicator != null) {
                indicator.expandArrow();
            }
        }
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        super.onRefreshing(doScroll);
        if (showIndicator) {
            // The state is already REFRESHING, and updateIndicatorViewsVisibility needs
            // !isRefreshing, so both arrows hide.
            updateIndicatorViewsVisibility();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        if (showIndicator) {
            // The state is already RESET, so the arrows return for the edges that are ready to
            // pull.
            updateIndicatorViewsVisibility();
        }
    }

    @Override
    protected void updateUIForMode() {
        // The base has just added or removed the loading layouts for the mode, and the arrows
        // follow that same mode.
        super.updateUIForMode();
        if (showIndicator && getMode().permitsPullToRefresh()) {
            addIndicatorViews();
        } else {
            removeIndicatorViews();
        }
    }

    private void addIndicatorViews() {
        PullToRefreshBase$Mode mode = getMode();
        FrameLayout refreshableViewWrapper = getRefreshableViewWrapper();
        // Same right margin for both arrows, read in pixels from the indicator_internal_padding
        // dimension.
        int margin = getResources().getDimensionPixelSize(R.dimen.indicator_internal_padding);
        // Each arrow is created once and dropped when the mode stops showing its edge, so repeated
        // calls with an unchanged mode add nothing twice.
        if (mode.showHeaderLoadingLayout() && indicatorIvTop == null) {
            indicatorIvTop = new IndicatorLayout(getContext(), PullToRefreshBase$Mode.PULL_FROM_START);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
            params.rightMargin = margin;
            refreshableViewWrapper.addView(indicatorIvTop, params);
        } else if (!mode.showHeaderLoadingLayout() && indicatorIvTop != null) {
            refreshableViewWrapper.removeView(indicatorIvTop);
            indicatorIvTop = null;
        }
        if (mode.showFooterLoadingLayout() && indicatorIvBottom == null) {
            indicatorIvBottom = new IndicatorLayout(getContext(), PullToRefreshBase$Mode.PULL_FROM_END);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
            params.rightMargin = margin;
            refreshableViewWrapper.addView(indicatorIvBottom, params);
        } else if (!mode.showFooterLoadingLayout() && indicatorIvBottom != null) {
            refreshableViewWrapper.removeView(indicatorIvBottom);
            indicatorIvBottom = null;
        }
    }

    private void removeIndicatorViews() {
        if (indicatorIvTop != null) {
            getRefreshableViewWrapper().removeView(indicatorIvTop);
            indicatorIvTop = null;
        }
        if (indicatorIvBottom != null) {
            getRefreshableViewWrapper().removeView(indicatorIvBottom);
            indicatorIvBottom = null;
        }
    }

    /** An indicator shows while its edge can be pulled and no refresh runs. */
    private void updateIndicatorViewsVisibility() {
        if (indicatorIvTop != null) {
            // An arrow shows only while no refresh runs and its edge is ready. show and hide are
            // called only when the visibility actually changes.
            boolean ready = !isRefreshing() && isReadyForPullStart();
            if (ready && !indicatorIvTop.isShowing()) {
                indicatorIvTop.show();
            } else if (!ready && indicatorIvTop.isShowing()) {
                indicatorIvTop.hide();
            }
        }
        if (indicatorIvBottom != null) {
            boolean ready = !isRefreshing() && isReadyForPullEnd();
            if (ready && !indicatorIvBottom.isShowing()) {
                indicatorIvBottom.show();
            } else if (!ready && indicatorIvBottom.isShowing()) {
                indicatorIvBottom.hide();
            }
        }
    }
}
