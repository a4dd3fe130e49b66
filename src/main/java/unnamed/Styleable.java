package unnamed;

import com.ixsavan.idi.R;

/**
 * Attribute lists of custom views, read by position (res/values/attrs.xml keeps the order).
 */
public final class Styleable {
    /** 0 icon of line 1, 1 icon of line 2. */
    public static final int[] HorizontalUserStyleable = R.styleable.HorizontalUserView;
    /** 1 title, 2 icon. */
    public static final int[] compoundButton = R.styleable.CompoundButtonView;
}
