package com.ixsavan.idi.custom.views.pullToRefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import unnamed.InternalListViewApi9;
import unnamed.LoadingLayoutProxy;

/**
 * List version of the pull-to-refresh view. When loading layouts are enabled, it also places its
 * own header and footer loading layouts inside the ListView, so the refreshing indicator scrolls
 * with the list rows.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase {

    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;

    /**
     * Package-private so the internal list can add it as a footer the first time an adapter is
     * set. It stays null when loading layouts are disabled.
     */
    FrameLayout footerContainer;

    /**
     * Read from styled attribute 14, default true. When false, the in-list layouts are never
     * created and every override defers straight to the base class.
     */
    private boolean loadingLayoutsEnabled;

    /**
     * Simple Constructor.
     *
     * @param context Context to create view with
     */
    public PullToRefreshListView(Context context) {
        super(context);
    }

    /**
     * Constructor that allows default Mode to be set.
     *
     * @param context     Context to create view with
     * @param defaultMode Default Scroll Mode
     */
    public PullToRefreshListView(Context context, PullToRefreshBase$Mode defaultMode) {
        super(context, defaultMode);
    }

    /**
     * Constructor that allows default Mode and Animation Style to be set.
     *
     * @param context        Context to create view with
     * @param mode           Default Scroll Mode
     * @param animationStyle Scroll Animation Style
     */
    public PullToRefreshListView(Context context, PullToRefreshBase$Mode mode,
                                 PullToRefreshBase$AnimationStyle animationStyle) {
        super(context, mode, animationStyle);
    }

    /**
     * Constructor used by Android layout resources.
     *
     * @param context Context
     * @param attrs   Attributes from XML
     */
    public PullToRefreshListView(Context context,
                                 AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final PullToRefreshBase$Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase$Orientation.VERTICAL;
    }

    @Override
    protected final void onRefreshing(final boolean doScroll) {
        /**
         * If we're not showing the Refreshing view, or the list is empty, the
         * the header/footer views won't show so we use the normal method.
         */
        ListAdapter adapter = ((ListView) refreshableView).getAdapter();
        if (!loadingLayoutsEnabled
                || !getShowViewWhileRefreshing()
                || adapter == null
                || adapter.isEmpty()) {
            super.onRefreshing(doScroll);
            return;
        }

        // The base class is told not to scroll, because this method does its own scrolling below
        // so the in-list layout lines up with the outer one.
        super.onRefreshing(false);
        final LoadingLayout origLoadingView, listViewLoadingView, oppositeListViewLoadingView;
        final int selection, scrollYValue;

        switch (getCurrentMode()) {
            case PULL_FROM_END:
            case MANUAL_REFRESH_ONLY:
                origLoadingView = getFooterLayout();
                listViewLoadingView = footerLayout;
                oppositeListViewLoadingView = headerLayout;
                // ListView's count includes header and footer views, so the last position is where
                // the footer container sits.
                selection = ((ListView) refreshableView).getCount() - 1;
                // This is the outer scroll offset with the loading layout's size taken out,
                // because the in-list copy now fills that space. For example, a start pull held at
                // scrollY -150 with a 120px header gives -30.
                scrollYValue = getScrollY() - getFooterSize();
                break;
            case PULL_FROM_START:
            default:
                origLoadingView = getHeaderLayout();
                listViewLoadingView = headerLayout;
                oppositeListViewLoadingView = footerLayout;
                selection = 0;
                scrollYValue = getScrollY() + getHeaderSize();
                break;
        }

        // Reset the original loading view and hide its contents.
        origLoadingView.resetLayout();
        // The outer layout stays in place but is emptied, so only the in-list copy shows the
        // refreshing state.
        origLoadingView.hideAllViews();

        // Hide the Opposite ListView Loading View
        oppositeListViewLoadingView.setVisibility(View.GONE);

        // Show the ListView Loading View and set it to refresh.
        listViewLoadingView.setVisibility(View.VISIBLE);
        listViewLoadingView.startRefreshing();

        // Without doScroll the list keeps its position, and the in-list layout is seen only if
        // that edge is already on screen.
        if (doScroll) {
            // We need to disable the automatic visibility changes for now
            layoutVisibilityChangesEnabled = false;

            // We scroll slightly so that the ListView's header/footer is at the
            // same Y position as our normal header/footer
            setHeaderScroll(scrollYValue);

            // Make sure the ListView is scrolled to show the loading
            // header/footer
            ((ListView) refreshableView).setSelection(selection);

            // Smooth scroll as normal
            smoothScrollToRefreshing();
        }
    }

    @Override
    protected final void onReset() {
        /**
         * If the extras are not enabled, just call up to super and return.
         */
        if (!loadingLayoutsEnabled) {
            super.onReset();
            return;
        }

        final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
        final int scrollToHeight, selection;
        final boolean scrollLvToEdge;

        switch (getCurrentMode()) {
            case PULL_FROM_END:
            case MANUAL_REFRESH_ONLY:
                originalLoadingLayout = getFooterLayout();
                listViewLoadingLayout = footerLayout;
                scrollToHeight = getFooterSize();
                selection = ((ListView) refreshableView).getCount() - 1;
                // True only when the list is within one row of the edge holding the in-list
                // layout. Only then is the outer layout moved back into view below.
                scrollLvToEdge = Math.abs(((ListView) refreshableView)
                        .getLastVisiblePosition() - selection) <= 1;
                break;
            case PULL_FROM_START:
            default:
                originalLoadingLayout = getHeaderLayout();
                listViewLoadingLayout = headerLayout;
                // This is negative because the start layout sits above the content. With a 120px
                // header the outer view is set to -120.
                scrollToHeight = -getHeaderSize();
                selection = 0;
                scrollLvToEdge = Math.abs(((ListView) refreshableView)
                        .getFirstVisiblePosition() - selection) <= 1;
                break;
        }

        // If the ListView header loading layout is showing, then we need to
        // flip so that the original one is showing instead
        if (listViewLoadingLayout.getVisibility() == View.VISIBLE) {

            // Set our Original View to Visible
            originalLoadingLayout.showInvisibleViews();

            // Hide the ListView Header/Footer
            listViewLoadingLayout.setVisibility(View.GONE);

            /**
             * Scroll so the View is at the same Y as the list header/footer,
             * but only if scrolling to the end of the list
             */
            if (scrollLvToEdge
                    && getState() != PullToRefreshBase$State.MANUAL_REFRESHING) {
                ((ListView) refreshableView).setSelection(selection);
                // This is applied after setSelection so the outer layout takes the place the
                // in-list one had before super.onReset runs.
                setHeaderScroll(scrollToHeight);
            }
        }

        // Finally, call up to super
        super.onReset();
    }

    @Override
    protected final LoadingLayoutProxy createLoadingLayoutProxy(final boolean includeStart,
                                                                final boolean includeEnd) {
        LoadingLayoutProxy proxy = super.createLoadingLayoutProxy(includeStart,
                includeEnd);

        // The in-list layouts exist only when enabled. Each one is added only if the current mode
        // shows that end, so proxy calls reach them as well as the outer layouts.
        if (loadingLayoutsEnabled) {
            final PullToRefreshBase$Mode mode = getMode();

            if (includeStart && mode.showHeaderLoadingLayout()) {
                proxy.addLayout(headerLayout);
            }
            if (includeEnd && mode.showFooterLoadingLayout()) {
                proxy.addLayout(footerLayout);
            }
        }

        return proxy;
    }

    @Override
    protected final void handleStyledAttributes(TypedArray attrs) {
        super.handleStyledAttributes(attrs);

        // This both stores and tests attribute 14.
        if (loadingLayoutsEnabled = attrs.getBoolean(14, true)) {
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);

            FrameLayout frame = new FrameLayout(getContext());
            headerLayout = createLoadingLayout(
                    getContext(), PullToRefreshBase$Mode.PULL_FROM_START, attrs);
            // Both in-list layouts start GONE. onRefreshing shows the one for the current end.
            headerLayout.setVisibility(View.GONE);
            frame.addView(headerLayout, lp);
            ((ListView) refreshableView).addHeaderView(frame, null, false);

            // The footer container is added to the list when an adapter is set
            footerContainer = new FrameLayout(getContext());
            footerLayout = createLoadingLayout(
                    getContext(), PullToRefreshBase$Mode.PULL_FROM_END, attrs);
            footerLayout.setVisibility(View.GONE);
            footerContainer.addView(footerLayout, lp);

            // Unless attribute 13 is set explicitly, scrolling while refreshing is turned on
            // whenever the in-list layouts are used.
            if (!attrs.hasValue(13)) {
                setScrollingWhileRefreshingEnabled(true);
            }
        }
    }

    @Override
    protected final View createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv;
        // API 9 and above use a separate list class. Older releases use the inner class below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            lv = new InternalListViewApi9(this,
                    context, attrs);
        } else {
            lv = new PullToRefreshListView$InternalListView(this, context, attrs);
        }

        // Set it to this so it can be used in ListActivity/ListFragment
        lv.setId(android.R.id.list);
        return lv;
    }

}
