package unnamed;

import com.ixsavan.idi.R;

/**
 * Attribute lists of custom views, read by position (res/values/attrs.xml keeps the order).
 */
public final class Styleables {
    /** 0 bound drawable, 1 background frame, 2 line visibility. */
    public static final int[] iDiUserAvatar = R.styleable.iDiUserAvatar;
    /** 0 freeze scroll position. */
    public static final int[] ScrollView = R.styleable.iDiScrollView;
    /** 0 focusable, 1 hint, 2 max length, 3 input type. */
    public static final int[] selectableEditText = R.styleable.SelectableEditText;
    /** 0 normal drawable, 1 selected drawable, 2 state, 3 badge background, 4 title. */
    public static final int[] leftMenuStyleable = R.styleable.ItemLeftMenuView;
}
