package com.ixsavan.idi.custom.views.pullToRefresh;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * How the loading layouts animate: an image turning with the pull (ROTATE) or an arrow that flips
 * when the pull is far enough (FLIP). The int values are those of the ptrAnimationStyle attribute.
 */
public enum PullToRefreshBase$AnimationStyle {
    ROTATE,
    FLIP;

    static PullToRefreshBase$AnimationStyle getDefault() {
        return ROTATE;
    }

    static PullToRefreshBase$AnimationStyle mapIntToValue(int modeInt) {
        return modeInt == 0x1 ? FLIP : ROTATE;
    }

    LoadingLayout createLoadingLayout(Context context, PullToRefreshBase$Mode mode,
            PullToRefreshBase$Orientation scrollDirection, TypedArray attrs) {
        if (this == FLIP) {
            return new FlipLoadingLayout(context, mode, scrollDirection, attrs);
        }
        return new RotateLoadingLayout(context, mode, scrollDirection, attrs);
    }
}
