package com.ixsavan.idi.custom.views.pullToRefresh;

/**
 * Where a PullToRefreshBase is in a pull: at rest, pulled less than the loading layout, pulled
 * far enough to refresh on release, refreshing (after a pull, or set from code), or pushed out by
 * a fling past the edge.
 */
public enum PullToRefreshBase$State {
    RESET,
    PULL_TO_REFRESH,
    RELEASE_TO_REFRESH,
    REFRESHING,
    MANUAL_REFRESHING,
    OVERSCROLLING
}
