package com.ixsavan.idi.custom.views.pullToRefresh;

/**
 * Which edges of a PullToRefreshBase can be pulled. The int values are those of the ptrMode
 * attribute.
 */
public enum PullToRefreshBase$Mode {
    DISABLED(0x0),
    PULL_FROM_START(0x1),
    PULL_FROM_END(0x2),
    BOTH(0x3),
    /** No pull gesture; the refreshing state is only shown when set from code. */
    MANUAL_REFRESH_ONLY(0x4);

    private final int intValue;

    PullToRefreshBase$Mode(int intValue) {
        this.intValue = intValue;
    }

    /** The mode for an attribute value, or the default one for an unknown value. */
    static PullToRefreshBase$Mode mapIntToValue(final int modeInt) {
        for (PullToRefreshBase$Mode value : values()) {
            if (modeInt == value.intValue) {
                return value;
            }
        }
        return getDefault();
    }

    static PullToRefreshBase$Mode getDefault() {
        return PULL_FROM_START;
    }

    /** Whether the user can pull at all in this mode. */
    boolean permitsPullToRefresh() {
        return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
    }

    public boolean showHeaderLoadingLayout() {
        return this == PULL_FROM_START || this == BOTH;
    }

    public boolean showFooterLoadingLayout() {
        return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
    }
}
