/*
 * Holds seventeen int constants, each with a distinct value and named after a dimension; the class
 * is final and has no methods.
 */
package unnamed;

/**
 * The fields set at their declaration are compile-time constants, which the Java compiler copies
 * into any class that reads them. The four left blank are set in the static block below and are
 * read at run time.
 */
public final class DimenResources {
	public static final int abs__action_bar_default_height = 2131427329;
	public static final int abs__config_prefDialogWidth;
	public static final int abs__action_bar_icon_vertical_padding = 2131427330;
	public static final int abs__action_bar_subtitle_bottom_margin = 2131427334;
	public static final int abs__action_bar_subtitle_text_size = 2131427332;
	public static final int abs__action_bar_subtitle_top_margin = 2131427333;
	public static final int abs__action_bar_title_text_size = 2131427331;
	public static final int abs__action_button_min_width = 2131427335;
	public static final int abs__alert_dialog_title_height = 2131427336;
	public static final int abs__dialog_min_width_minor = 2131427338;
	public static final int abs__dropdownitem_icon_width;
	public static final int abs__dropdownitem_text_padding_left;
	public static final int abs__dropdownitem_text_padding_right = 2131427340;
	public static final int abs__dialog_min_width_major = 2131427337;
	public static final int abs__search_view_text_min_width = 2131427342;
	public static final int abs__search_view_preferred_width;
	public static final int action_button_min_width = 2131427344;
	
	static {
		
		// Each of these four blank finals must be assigned exactly once here. They are not
		// constant expressions, so they cannot serve as switch case labels.
		abs__config_prefDialogWidth = 2131427328;
		abs__dropdownitem_icon_width = 2131427341;
		abs__dropdownitem_text_padding_left = 2131427339;
		abs__search_view_preferred_width = 2131427343;
	}
}
