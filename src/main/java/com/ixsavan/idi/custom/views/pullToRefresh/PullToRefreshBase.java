/*
 * Holds a scrolling child between two loading layouts in a LinearLayout, and turns drags and
 * flings past the child's edge into a scroll of this container. init builds the child through
 * createRefreshableView and wraps it in a FrameLayout. It then reads the PullToRefresh attributes
 * and calls updateUIForMode, which adds the loading layouts and hides them with negative padding.
 * onInterceptTouchEvent decides when a drag starts; onTouchEvent and pullEvent then move the view
 * through setHeaderScroll and step setState through the pull states. The fields mode, currentMode
 * and state are shared by all these paths, and subclasses hook into each state through the
 * protected on* methods.
 */
package com.ixsavan.idi.custom.views.pullToRefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixsavan.idi.R;

import unnamed.LoadingLayoutProxy;
import unnamed.RefreshListener;

/**
 * A view that holds a scrolling view (the refreshable view) between a header and a footer
 * LoadingLayout. Pulling the content past its edge scrolls this view to show the loading layout;
 * released far enough, it stays in the refreshing state and calls the RefreshListener until
 * onRefreshComplete. Subclasses create the refreshable view and tell when it sits at an edge.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The pull moves the view by half the finger's travel. */
    static final float FRICTION = 2.0f;

    /**
     * Length in milliseconds of every slide started by smoothScrollTo.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /**
     * Edges that may be pulled. It comes from a constructor or ptrMode and is checked on every
     * touch.
     */
    private PullToRefreshBase$Mode mode = PullToRefreshBase$Mode.getDefault();
    /**
     * Edge in use. It equals mode except in BOTH, where updateUIForMode sets it to PULL_FROM_START
     * and each new drag sets it to the edge pulled.
     */
    private PullToRefreshBase$Mode currentMode;
    /**
     * Changed only through setState, which also runs the matching hook.
     */
    private PullToRefreshBase$State state = PullToRefreshBase$State.RESET;
    private PullToRefreshBase$AnimationStyle loadingAnimationStyle = PullToRefreshBase$AnimationStyle.getDefault();

    protected T refreshableView;
    private FrameLayout refreshableViewWrapper;

    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;

    private boolean showViewWhileRefreshing = true;
    /**
     * When false, touches during a refresh are consumed, so the content cannot scroll. It is set
     * from ptrScrollingWhileRefreshingEnabled or the setter.
     */
    private boolean scrollingWhileRefreshingEnabled = false;
    /**
     * When false, onRefreshableViewOverScroll ignores flings past the edge. It is read from
     * ptrOverScroll.
     */
    private boolean overScrollEnabled = true;
    /** While false, setHeaderScroll leaves the loading layouts' visibility alone. */
    boolean layoutVisibilityChangesEnabled = true;

    /**
     * Pixels a finger must move before a drag starts, taken from the platform's ViewConfiguration.
     */
    private int touchSlop;
    /**
     * Latest finger position. In onInterceptTouchEvent it changes only on DOWN and when a drag
     * starts, so the slop test measures total travel since the touch went down.
     */
    private float lastMotionX, lastMotionY;
    /**
     * Where the touch went down. pullEvent measures the pull from this point.
     */
    private float initialMotionX, initialMotionY;
    private boolean isBeingDragged = false;

    private RefreshListener<T> onRefreshListener;
    /**
     * Running slide, if any. Each new slide cancels it first, so only one animator drives the
     * scroll.
     */
    private ValueAnimator smoothScroll;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, PullToRefreshBase$Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, PullToRefreshBase$Mode mode,
            PullToRefreshBase$AnimationStyle animStyle) {
        super(context);
        this.mode = mode;
        this.loadingAnimationStyle = animStyle;
        init(context, null);
    }

    public abstract PullToRefreshBase$Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first item at the start edge. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its last item at the end edge. */
    protected abstract boolean isReadyForPullEnd();

    /**
     * The abstract getPullToRefreshScrollDirection and createRefreshableView run inside the
     * superclass constructor, so subclass fields with initializers are not yet set. The order
     * matters: the refreshable view must exist before the loading layouts and updateUIForMode, and
     * the TypedArray is recycled only after the layouts and handleStyledAttributes have read it.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(getPullToRefreshScrollDirection() == PullToRefreshBase$Orientation.HORIZONTAL
                ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            // An unknown ptrMode value falls back to PULL_FROM_START. An animation style of 1
            // selects FLIP and any other value selects ROTATE.
            mode = PullToRefreshBase$Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0));
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptrAnimationStyle)) {
            loadingAnimationStyle = PullToRefreshBase$AnimationStyle.mapIntToValue(
                    a.getInteger(R.styleable.PullToRefresh_ptrAnimationStyle, 0));
        }

        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Calls super.addView, because this class's addView sends children into the refreshable
        // view.
        super.addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Both layouts are always created, even when the mode hides one, so updateUIForMode can
        // add either one later.
        headerLayout = createLoadingLayout(context, PullToRefreshBase$Mode.PULL_FROM_START, a);
        footerLayout = createLoadingLayout(context, PullToRefreshBase$Mode.PULL_FROM_END, a);

        Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground);
        if (background != null) {
            refreshableView.setBackgroundDrawable(background);
        }
        overScrollEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrOverScroll, true);
        scrollingWhileRefreshingEnabled = a.getBoolean(
                R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);

        // Subclasses read their attributes here, while the array is still open.
        handleStyledAttributes(a);
        a.recycle();

        updateUIForMode();
    }

    /** Lets subclasses read their own PullToRefresh attributes. */
    protected void handleStyledAttributes(TypedArray attrs) {
    }

    /** Children declared in XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Covers children inflated from XML as well as code calls. The wrapper and loading layouts
        // bypass it through super.addView.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    protected final FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final void setOnRefreshListener(RefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final PullToRefreshBase$Mode getMode() {
        return mode;
    }

    public final PullToRefreshBase$Mode getCurrentMode() {
        return currentMode;
    }

    public final PullToRefreshBase$State getState() {
        return state;
    }

    public final boolean getShowViewWhileRefreshing() {
        return showViewWhileRefreshing;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    public final boolean isRefreshing() {
        return state == PullToRefreshBase$State.REFRESHING || state == PullToRefreshBase$State.MANUAL_REFRESHING;
    }

    /** Ends the refreshing state: the loading layout slides away. */
    public final void onRefreshComplete() {
        // Does nothing unless a refresh runs. Otherwise RESET slides the view back to rest.
        if (isRefreshing()) {
            setState(PullToRefreshBase$State.RESET);
        }
    }

    protected final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    protected final int getHeaderSize() {
        return headerLayout.getContentSize();
    }

    protected final int getFooterSize() {
        return footerLayout.getContentSize();
    }

    protected LoadingLayout createLoadingLayout(Context context, PullToRefreshBase$Mode mode, TypedArray attrs) {
        LoadingLayout layout = loadingAnimationStyle.createLoadingLayout(context, mode,
                getPullToRefreshScrollDirection(), attrs);
        // Starts invisible, and setHeaderScroll shows it only when the scroll reveals it.
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

    /** Groups the loading layouts of the given edges that this mode shows. */
    protected LoadingLayoutProxy createLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        // Each edge is added only when it is asked for and the mode shows it, so the proxy may be
        // empty.
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart && mode.showHeaderLoadingLayout()) {
            proxy.addLayout(headerLayout);
        }
        if (includeEnd && mode.showFooterLoadingLayout()) {
            proxy.addLayout(footerLayout);
        }
        return proxy;
    }

    /**
     * The state is stored before the hook runs, so the hook and anything it calls see the new
     * state. REFRESHING and MANUAL_REFRESHING read params[0], so callers must pass the doScroll
     * flag for them. OVERSCROLLING has no hook.
     */
    final void setState(PullToRefreshBase$State state, final boolean... params) {
        this.state = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing(params[0]);
                break;
            case OVERSCROLLING:
                break;
        }
    }

    protected void onPullToRefresh() {
        // Only the pulled edge changes. For DISABLED or MANUAL_REFRESH_ONLY, neither branch runs.
        if (currentMode == PullToRefreshBase$Mode.PULL_FROM_END) {
            footerLayout.startPullToRefresh();
        } else if (currentMode == PullToRefreshBase$Mode.PULL_FROM_START) {
            headerLayout.startPullToRefresh();
        }
    }

    protected void onReleaseToRefresh() {
        if (currentMode == PullToRefreshBase$Mode.PULL_FROM_END) {
            footerLayout.startReleaseToRefresh();
        } else if (currentMode == PullToRefreshBase$Mode.PULL_FROM_START) {
            headerLayout.startReleaseToRefresh();
        }
    }

    /**
     * Shows the refreshing state. With doScroll the view first slides to hold the loading layout
     * in sight and then calls the listener; without it the listener is called at once.
     */
    protected void onRefreshing(final boolean doScroll) {
        // Every layout the mode shows takes on the refreshing look, not only the one that was
        // pulled.
        if (mode.showHeaderLoadingLayout()) {
            headerLayout.startRefreshing();
        }
        if (mode.showFooterLoadingLayout()) {
            footerLayout.startRefreshing();
        }
        if (doScroll) {
            if (showViewWhileRefreshing) {
                // A negative scroll reveals the header. A 100 px header gives a target of -100,
                // and the listener runs when the slide finishes uncancelled.
                int target = currentMode == PullToRefreshBase$Mode.PULL_FROM_END ? getFooterSize() : -getHeaderSize();
                smoothScrollTo(target, new Runnable() {
                    @Override
                    public void run() {
                        callRefreshListener();
                    }
                });
            } else {
                smoothScrollTo(0, null);
            }
        } else {
            callRefreshListener();
        }
    }

    protected void onReset() {
        // Clears the drag so the next gesture must pass the slop test again.
        isBeingDragged = false;
        layoutVisibilityChangesEnabled = true;
        headerLayout.resetLayout();
        footerLayout.resetLayout();
        // Slides back to 0; setHeaderScroll then hides both layouts.
        smoothScrollTo(0, null);
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    /** Slides this view back to rest; an in-list loading layout, if shown, keeps the refresh in sight. */
    protected final void smoothScrollToRefreshing() {
        smoothScrollTo(0, null);
    }

    /**
     * Scrolls this view along the pull direction (negative shows the header, positive the footer)
     * and shows only the loading layout that comes into sight.
     */
    protected final void setHeaderScroll(int value) {
        // Clamps to half the view's length. With a 1000 px tall view the limit is 500, so -700
        // becomes -500.
        int maximumPullScroll = getMaximumPullScroll();
        value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
        // At exactly 0 both layouts go invisible again. Nonzero values only make a layout visible
        // and never hide the other one.
        if (layoutVisibilityChangesEnabled) {
            if (value < 0) {
                headerLayout.setVisibility(View.VISIBLE);
            } else if (value > 0) {
                footerLayout.setVisibility(View.VISIBLE);
            } else {
                headerLayout.setVisibility(View.INVISIBLE);
                footerLayout.setVisibility(View.INVISIBLE);
            }
        }
        if (getPullToRefreshScrollDirection() == PullToRefreshBase$Orientation.HORIZONTAL) {
            // scrollTo moves this view's contents. A negative value brings the header, placed
            // before the wrapper, into sight.
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
    }

    private int getHeaderScroll() {
        return getPullToRefreshScrollDirection() == PullToRefreshBase$Orientation.HORIZONTAL ? getScrollX() : getScrollY();
    }

    private int getMaximumPullScroll() {
        // Half the width or height, rounded. For example, a 1000 px height gives 500.
        return getPullToRefreshScrollDirection() == PullToRefreshBase$Orientation.HORIZONTAL
                ? Math.round(getWidth() / FRICTION) : Math.round(getHeight() / FRICTION);
    }

    private void smoothScrollTo(int newScrollValue, final Runnable onFinished) {
        // Cancelling sets the old animator's cancelled flag, so its onFinished never runs.
        if (smoothScroll != null) {
            smoothScroll.cancel();
        }
        int oldScrollValue = getHeaderScroll();
        // Already at the target, onFinished runs at once on this thread, with no animation.
        if (oldScrollValue == newScrollValue) {
            smoothScroll = null;
            if (onFinished != null) {
                onFinished.run();
            }
            return;
        }
        smoothScroll = ValueAnimator.ofInt(oldScrollValue, newScrollValue);
        smoothScroll.setDuration(SMOOTH_SCROLL_DURATION_MS);
        smoothScroll.setInterpolator(new DecelerateInterpolator());
        smoothScroll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Every frame goes through setHeaderScroll, so clamping and layout visibility
                // apply while animating.
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        smoothScroll.addListener(new AnimatorListenerAdapter() {
            // One flag per animator. onAnimationEnd also fires after a cancel, and this flag keeps
            // a cancelled slide from calling onFinished.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && onFinished != null) {
                    onFinished.run();
                }
            }
        });
        smoothScroll.start();
    }

    private boolean isReadyForPull() {
        // In DISABLED and MANUAL_REFRESH_ONLY, no edge is ever ready.
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        final int action = event.getAction();
        // An ended gesture clears the drag, and the child keeps the event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once dragging, every later event is taken without testing again.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // During a refresh with scrolling disabled, moves are taken so the content cannot
                // scroll.
                if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    final float y = event.getY(), x = event.getX();
                    final float diff, oppositeDiff;
                    if (getPullToRefreshScrollDirection() == PullToRefreshBase$Orientation.HORIZONTAL) {
                        diff = x - lastMotionX;
                        oppositeDiff = y - lastMotionY;
                    } else {
                        diff = y - lastMotionY;
                        oppositeDiff = x - lastMotionX;
                    }
                    // A drag starts once the finger has moved past the slop, mostly along the pull.
                    if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
                        // A positive diff means the finger moves down or right, which pulls the
                        // header; a diff of -1 or less pulls the footer. With an 8 px slop, a move
                        // of 20 px down and 5 px sideways starts a header drag if the list is at
                        // its top.
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            // In single-edge modes currentMode already equals mode from
                            // updateUIForMode; only BOTH needs it set per drag.
                            if (mode == PullToRefreshBase$Mode.BOTH) {
                                currentMode = PullToRefreshBase$Mode.PULL_FROM_START;
                            }
                        } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            if (mode == PullToRefreshBase$Mode.BOTH) {
                                currentMode = PullToRefreshBase$Mode.PULL_FROM_END;
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    // The down point is stored only when an edge is ready, so drags starting
                    // mid-list never record a start.
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            }
        }
        // Returning true hands the rest of the gesture to onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        // A down that touches a screen edge (nonzero edge flags) is not taken.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    lastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the following moves coming here when no child took the
                // touch.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = initialMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // Released beyond the layout with a listener set: the view enters REFRESHING
                    // and slides to hold the layout in sight. Without a listener, the flow falls
                    // through to RESET.
                    if (state == PullToRefreshBase$State.RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setState(PullToRefreshBase$State.REFRESHING, true);
                        return true;
                    }
                    // A drag during a refresh is allowed only with
                    // scrollingWhileRefreshingEnabled. It slides back and leaves the refresh
                    // running.
                    if (isRefreshing()) {
                        smoothScrollTo(0, null);
                        return true;
                    }
                    setState(PullToRefreshBase$State.RESET);
                    return true;
                }
                break;
        }
        return false;
    }

    /** Follows the finger: moves the view and turns the loading layout into the release state. */
    private void pullEvent() {
        final float initialMotionValue, lastMotionValue;
        if (getPullToRefreshScrollDirection() == PullToRefreshBase$Orientation.HORIZONTAL) {
            initialMotionValue = initialMotionX;
            lastMotionValue = lastMotionX;
        } else {
            initialMotionValue = initialMotionY;
            lastMotionValue = lastMotionY;
        }
        final int newScrollValue, itemDimension;
        if (currentMode == PullToRefreshBase$Mode.PULL_FROM_END) {
            // From the end, only upward travel counts: 150 px up gives round(150 / 2) = 75. From
            // the start only negatives are kept, so 150 px down gives -75, and moving the other
            // way clamps to 0.
            newScrollValue = Math.round(Math.max(initialMotionValue - lastMotionValue, 0) / FRICTION);
            itemDimension = getFooterSize();
        } else {
            newScrollValue = Math.round(Math.min(initialMotionValue - lastMotionValue, 0) / FRICTION);
            itemDimension = getHeaderSize();
        }
        setHeaderScroll(newScrollValue);
        if (newScrollValue != 0 && !isRefreshing()) {
            // Fraction of the layout revealed: 75 of a 100 px header gives 0.75. The max with 1
            // avoids dividing by zero before the layout has a size.
            float scale = Math.abs(newScrollValue) / (float) Math.max(itemDimension, 1);
            if (currentMode == PullToRefreshBase$Mode.PULL_FROM_END) {
                footerLayout.onPull(scale);
            } else {
                headerLayout.onPull(scale);
            }
            // Moves to PULL_TO_REFRESH while the pull stays within the layout's size, and from
            // there to RELEASE_TO_REFRESH once it goes past it. With a 100 px header, -75 then
            // -120 goes through both.
            if (state != PullToRefreshBase$State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(PullToRefreshBase$State.PULL_TO_REFRESH);
            } else if (state == PullToRefreshBase$State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(PullToRefreshBase$State.RELEASE_TO_REFRESH);
            }
        }
    }

    /**
     * Called by the refreshable view when a fling carries it past its edge: the view moves by the
     * overshoot to show the loading layout, and goes back once the content is inside its range.
     */
    public final void onRefreshableViewOverScroll(int delta, int scrollValue, int scrollRange, boolean isTouchEvent) {
        // Ignored while refreshing, when overscroll is off, or in modes without a pull.
        if (!overScrollEnabled || !mode.permitsPullToRefresh() || isRefreshing()) {
            return;
        }
        if (!isTouchEvent) {
            // delta plus scrollValue is where the child would land. For example, scrollRange 500,
            // scrollValue 490 and delta 30 give 520, which moves this view 20 px toward the
            // footer.
            final int newScrollValue = delta + scrollValue;
            final int current = getHeaderScroll();
            if (newScrollValue < 0) {
                if (mode.showHeaderLoadingLayout()) {
                    // OVERSCROLLING is entered only from rest, so a continuing fling just adds to
                    // the scroll.
                    if (current == 0) {
                        setState(PullToRefreshBase$State.OVERSCROLLING);
                    }
                    setHeaderScroll(current + newScrollValue);
                }
            } else if (newScrollValue > scrollRange) {
                if (mode.showFooterLoadingLayout()) {
                    if (current == 0) {
                        setState(PullToRefreshBase$State.OVERSCROLLING);
                    }
                    setHeaderScroll(current + newScrollValue - scrollRange);
                }
            } else if (state == PullToRefreshBase$State.OVERSCROLLING) {
                setState(PullToRefreshBase$State.RESET);
            }
        } else if (state == PullToRefreshBase$State.OVERSCROLLING) {
            setState(PullToRefreshBase$State.RESET);
        }
    }

    /** Puts the loading layouts this mode shows at the ends, hidden behind negative padding. */
    protected void updateUIForMode() {
        // Each layout is removed before it may be added again, so repeated calls never add it
        // twice. The header goes before the wrapper at index 0, and the footer goes last.
        if (headerLayout.getParent() == this) {
            removeView(headerLayout);
        }
        if (mode.showHeaderLoadingLayout()) {
            super.addView(headerLayout, 0, getLoadingLayoutLayoutParams());
        }
        if (footerLayout.getParent() == this) {
            removeView(footerLayout);
        }
        if (mode.showFooterLoadingLayout()) {
            super.addView(footerLayout, -1, getLoadingLayoutLayoutParams());
        }
        refreshLoadingViewsSize();
        // Narrows BOTH to one edge, so the pull code always works with a single edge.
        currentMode = mode != PullToRefreshBase$Mode.BOTH ? mode : PullToRefreshBase$Mode.PULL_FROM_START;
    }

    private LinearLayout.LayoutParams getLoadingLayoutLayoutParams() {
        if (getPullToRefreshScrollDirection() == PullToRefreshBase$Orientation.HORIZONTAL) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Makes each loading layout as long as the longest pull and hides it beyond the edge. */
    private void refreshLoadingViewsSize() {
        // Each layout is 1.2 times the largest pull, and padding of minus that size places it
        // outside this view's bounds. A 1000 px tall view gives a max pull of 500, layouts of 600
        // px and a top padding of -600.
        final int maximumPullScroll = (int) (getMaximumPullScroll() * 1.2f);
        int start = 0, end = 0;
        final boolean horizontal = getPullToRefreshScrollDirection() == PullToRefreshBase$Orientation.HORIZONTAL;
        if (mode.showHeaderLoadingLayout()) {
            start = -maximumPullScroll;
            if (horizontal) {
                headerLayout.setWidth(maximumPullScroll);
            } else {
                headerLayout.setHeight(maximumPullScroll);
            }
        }
        if (mode.showFooterLoadingLayout()) {
            end = -maximumPullScroll;
            if (horizontal) {
                footerLayout.setWidth(maximumPullScroll);
            } else {
                footerLayout.setHeight(maximumPullScroll);
            }
        }
        if (horizontal) {
            setPadding(start, 0, end, 0);
        } else {
            setPadding(0, start, 0, end);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The sizes depend on the new width and height, so they are worked out again here.
        refreshLoadingViewsSize();
        // The refreshable view fills this view; the loading layouts lie outside it.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshableViewWrapper.getLayoutParams();
        // The wrapper takes the view's full length along the pull, so it fills the visible area
        // while the loading layouts sit in the negative padding.
        if (getPullToRefreshScrollDirection() == PullToRefreshBase$Orientation.HORIZONTAL) {
            lp.width = w;
        } else {
            lp.height = h;
        }
        // Posted, so the new sizes are laid out in a later pass rather than during the current
        // one.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }
}
