package com.ixsavan.idi.custom.views.pullToRefresh;

/**
 * The direction a PullToRefreshBase's content scrolls, and so the direction of the pull.
 */
public enum PullToRefreshBase$Orientation {
    VERTICAL,
    HORIZONTAL
}
