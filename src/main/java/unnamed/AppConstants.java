/*
 * Holds the app's shared constants: intent and bundle keys, numeric type codes, bit-flag sets for
 * relationships, reports and event status, theme resource ids, and a few mutable statics. Most
 * fields are compile-time constants. The static initializer fills the opening-time and
 * closing-time pick lists and the static map URL pieces, reading label strings through
 * iDiApplication, so those fields are usable only after the application instance exists.
 * SCREEN_WIDTH and SCREEN_HEIGHT are plain mutable ints shared by the whole process.
 */
package unnamed;

import com.ixsavan.idi.R;
import com.ixsavan.idi.utils.iDiApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, and the numeric codes are small ints grouped by prefix (TT_, RT_, RS_,
 * LM_ and so on). Values repeat across groups and sometimes within one, so a number means
 * something only together with the group it came from.
 */
public final class AppConstants {
	public static final int ACTIVITY_NONE = -1;
	public static final String AVATAR = "AVATAR";
	public static final String DATA = "data";
	/**
	 * Null until the static initializer assigns it, and not final, so any code can reassign these
	 * URL pieces afterwards.
	 */
	public static String STATIC_MAP_URL;
	public static String PARAMETER_CENTER;
	public static String PARAMETER_ZOOM;
	public static String PARAMETER_SIZE;
	public static String PARAMETER_MAP_TYPE;
	public static String PARAMETER_MARKER;
	public static String PARAMETER_SENSOR;
	public static final int TAKE_PICTURE = 0;

	public static final int TT_ACTIVITY = 0;
	public static final int TT_COMMENT = 1;
	public static final int TT_EVENT = 2;
	/**
	 * Shares the value 2 with TT_EVENT, so one switch on TT_ codes cannot use both as case labels.
	 */
	public static final int TT_ACTIVITY_LOG = 2;
	public static final int TT_IMAGE = 3;
	public static final int TT_PLACE = 4;
	public static final int TT_PROFILE = 5;
	public static final int TT_PROMOTION = 6;

	/**
	 * RT_ codes overlap: 0 is both RT_NEAR_TIME_FRIEND and RT_NONE, 1 both RT_ADDRESS and
	 * RT_NEAR_TIME_USER, and 2 both RT_ALL_TIME_FRIEND and RT_INFORMATION.
	 */
	public static final int RT_ADDRESS = 1;
	public static final int RT_ALL_TIME_FRIEND = 2;
	public static final int RT_ALL_TIME_USER = 3;
	public static final int RT_CLOSED = 8;
	public static final int RT_DUPLICATE = 4;

	public static final int RT_INFORMATION = 2;
	public static final int RT_NEAR_TIME_FRIEND = 0;
	public static final int RT_NEAR_TIME_USER = 1;
	public static final int RT_NONE = 0;

	/**
	 * 60 min × 60 s × 1000 ms. Being long, hours * MILI_PER_HOUR is computed in long; in int it
	 * would overflow past about 596 hours.
	 */
	public static final long MILI_PER_HOUR = 3600000;

	public static final int AT_NEWSFEED = 0;
	public static final int AT_NOTIFICATION = 1;
	public static final int AT_ACTIVITY_LOG = 2;
	public static final String ACTION = "ACTION";
	public static final int DEFAULT_ACTION = -1;
	public static final String USERS = "users";
	public static final int TYPE_ACTIVITY = 0;
	public static final int TYPE_COMMENT = 1;
	public static final int TYPE_EVENT = 2;
	public static final int TYPE_PLACE = 4;

	public static final int IMAGE_QUALITY = 80;
	public static final String NEW = "new";

	public static final String MAX_BYTE = "MAX_BYTE";
	/**
	 * 480 × 800 = 384000, written as the product of two dimensions.
	 */
	public static final int MAX_IMAGE_SIZE = 480 * 800;
	public static final String CALL_BACK = "call_back";
	public static final String JUST_LOGIN = "just_login";

	public static final int TYPE_IMAGE = 3;
	public static final String ID = "id";
	public static final String BUNDLE_FEED_ID = "feedId";
	public static final String BUNDLE_FEED_USER_ID = "feedUserId";
	public static final String EXTRA_IDFEED = "message";
	public static final String PLACE_ID = "placeId";
	public static final String PLACE_NAME = "placeName";
	public static final String PLACE_ADDRESS = "placeAddress";
	public static final String BUNDLE_LIST_IMAGE = "listImage";
	public static final String BUNDLE_CURRENT_IMAGE = "CurrentImage";
	public static final String IMAGE_INDEX = "index";
	public static final String COMMENT_WAIT_ID = "wait_id";
	public static final String IMAGE_URL = "IMAGE_URL";
	/**
	 * Same string as IMAGE_INDEX, so a value stored under either name is read back under the
	 * other.
	 */
	public static final String INDEX = "index";
	public static final String USER_ID = "userId";
	public static final String PASSED_OBJECT = "PASSED_OBJECT";
	public static final String PASSED_BACK_OBJECT = "PASSED_BACK_OBJECT";
	public static final String PASSED_BACK_PATH = "PASSED_BACK_PATH";

	public static final String TYPE = "type";
	public static final String EXTRA_BUNDLE = "bundle";
	public static final String EXTRA_BITMAP = "bitmap";

	public static final String SUCCESS = "success";
	public static final String UNSUCCESS = "failed";

	public static final String LG_FACEBOOK = "facebook";
	public static final String LG_GOOGLE = "google_plus";
	public static final int CONNECT_FACEBOOK = 1;

	public final static int PICK_FROM_CAMERA = 0;
	public final static int PICK_FROM_FILE = 1;
	public final static String SELECT_IMAGE = "Select Image";
	public final static String TAKE_CAMERA = "Take from camera";
	public final static String TAKE_GALERY = "Select from gallery";

	public final static String mSenderId = "YOUR_SENDER_ID";

	// Promotion
	public static final int TYPE_PROMOTION = 6;

	/**
	 * Hard-coded display text rather than string resources, so it is not localized.
	 */
	public static final String SELL_ACTION = "Bán địa điểm";
	public static final String AUCTION = "Đấu giá";
	public static final String TRANSFER = "Chuyển nhượng";
	public static final String PRICE_HINT = "1000";

	public static final int ST_NONE = 0;
	public static final int ST_AUCTION = 1;
	public static final int ST_TRANSFER = 2;

	/**
	 * RS_FRIEND through RS_SUGGEST are distinct powers of two (1 to 128), so several can be OR'ed
	 * into one int and tested with (status & RS_FOLLOWING) != 0. RS_SAME_USER is 0 and cannot be
	 * tested that way.
	 */
	public static final int RS_SAME_USER = 0;
	public static final int RS_FRIEND = 1;
	public static final int RS_FOLLOWING = 2;
	public static final int RS_REQUESTING = 4;
	public static final int RS_REQUESTED = 8;
	public static final int RS_FOLLOWER = 16;
	public static final int RS_NONE = 32;
	public static final int RS_FACEBOOK = 64;
	public static final int RS_SUGGEST = 128;
	public static final int ReS_NONE = 0;
	public static final int ReS_CHECK = 1;
	public static final int ReS_REPORTED = 2;
	/**
	 * Powers of two, so reasons combine into one mask, e.g. REPORT_ADDRESS_FALSE |
	 * REPORT_ADDRESS_CLOSE = 9.
	 */
	public static final int REPORT_ADDRESS_FALSE = 1;
	public static final int REPORT_INFOMATION = 2;
	public static final int REPORT_ADDRESS_SIMILARY = 4;
	public static final int REPORT_ADDRESS_CLOSE = 8;

	/**
	 * These action strings must match exactly between whoever sends an intent and whoever filters
	 * for it.
	 */
	public static final String FEED_CHANGE = "com.ixsavan.idi.FEED_CHANGE";
	public static final String PLACE_CHANGE = "com.ixsavan.idi.PLACE_CHANGE";
	public static final String LOAD_NOTIFICATION = "com.ixsavan.idi.NOTIFICATION";
	public static final String SCORE_CHANGE = "com.ixsavan.idi.SCORE_CHANGE";
	public static final String LOAD_NEWSFEED_ACTION = "com.ixsavan.idi.LOAD_NEWSFEED";

	/**
	 * These friend actions take 0, 3, 4, 5 and 6, leaving 1 and 2, which CONFIRM_FRIEND and
	 * IGNORE_FRIEND hold.
	 */
	public static final int REQUEST_FRIEND = 0;
	public static final int UNFRIEND = 4;
	public static final int BLOCK_FRIEND = 3;
	public static final int FOLLOW_USER = 5;
	public static final int UNFOLLOW_USER = 6;

	public static final int LT_UNLIKE = 0;
	public static final int LT_LIKE = 1;
	// Search user

	public static final int FIND_USERS = 0;
	/**
	 * Equal to CONFIRM_FRIEND, both 1.
	 */
	public static final int FIND_REQUESTERS = 1;
	public static final int CONFIRM_FRIEND = 1;
	public static final int IGNORE_FRIEND = 2;

	public static final String BROADCAST_FILTER = "BROADCAST_FILTER";
	public static final String SCREEN_W = "SCREEN_W";
	public static final String SCREEN_H = "SCREEN_H";
	public static final int YEAR_LENGTH = 50;
	public static final int LAST_YEAR = 2000;

	public static final int LM_VIEW = 0;
	public static final int LM_AVATAR = 1;
	public static final int LM_NAME = 2;
	public static final int LM_AGE = 3;
	public static final int LM_NEWSFEED = 4;
	public static final int LM_SEARCH = 5;
	public static final int LM_NOTIFY = 6;
	public static final int LM_NEAR = 7;
	public static final int LM_NEW = 8;
	public static final int LM_GAMEAPP = 9;

	public static final String USER = "user";
	public static final String NOTIFICATION_ID = "notification";
	public static final String IS_NOTIFICATION = "is_notification";
	public static final String IS_DELETE = "IS_DELETE";
	public static final String LAST_ID = "lastId";
	public static final String OWNER = "owner";

	public static final String PARAM_ID = "param_id";
	public static final String PLACE = "place";

	public static final int TYPE_USER = 5;

	public static final String OS_NOTIFY_NOTIFICATION = "os_notify_notification";
	public static final String OS_NOTIFY_PLACE_ID = "os_notify_place_id";
	public static final String OS_NOTIFY_PLACE_NAME = "os_notify_place_name";
	public static final String OS_NOTIFY_NEW_PLACE = "os_notify_new_place";
	public static final String OS_NOTIFY_TYPE = "os_notification_type";

	public static final String CLIENT_TYPE = "android";
	public static final int PROFILE_UPDATE = 5;
	public static final int PLACE_DETAIL = 4;
	public static final int EVENT_HAPPENED = 1;

	public static final int ZOOM_LEVEL = 17;
	/**
	 * ZOOM_LEVEL and MAP_SIZE are already in the integer and WIDTHxHEIGHT forms that the zoom and
	 * size query parameters take.
	 */
	public static final String MAP_SIZE = "480x400";

	// THEME
	public static final int THEME_DARK = R.style.Theme_Sherlock_NoActionBar;
	/**
	 * Same style id as THEME_DARK. R.style values are resource ids, not style objects.
	 */
	public static final int THEME_USER_PROFILE = R.style.Theme_Sherlock_NoActionBar;
	public static final int THEME_TAB_PAGER = R.style.Theme_iDiPageIndicatorNoIconRounder;
	public static final int THEME_TAB_PAGER_NO_ROUNDER = R.style.Theme_iDiPageIndicatorNoRounder;

	/**
	 * Filled once by the static initializer with a label followed by 49 half-hour entries. It is
	 * public and mutable, so every caller shares, and can alter, this one list.
	 */
	public static List<String> startTimes = new ArrayList<String>();

	/**
	 * Same layout as startTimes, but headed by the close label.
	 */
	public static List<String> endTimes = new ArrayList<String>();

	public static final int NEAR_BY_PLACE = 0;
	public static final int SEARCH_PLACE = 1;
	public static final int CHECK_IN_PLACE = 2;
	public static final int CREATE_PLACE = 3;
	public static final int MIN_DISTANCE_TO_UPDATE_MAP = 100;

	public static final int CATEGORY_NEARBY = 1;
	public static final int CATEGORY_SEARCH = 2;

	public static final int MIN_PLACE_BANNER_WIDTH = 800;
	public static final int NUMBER_FRIEND = 200;

	// Public value of privacy

	public static final int PRIVACY_PUBLIC = 0;
	public static final int PRIVACY_FRIEND = 1;
	public static final int PRIVACY_PRIVATE = 2;

	/**
	 * Stay 0 until some code stores the screen size. Integer division by them before then throws
	 * ArithmeticException.
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;

	// COMMENT
	public static final int COMMENT_ELDEST = 0;
	public static final int COMMENT_NEWEST = 1;

	// RELATIONSHIP
	public static final int NOT_LIKE = -1;
	/**
	 * LIKE and UNLIKE use 0 and 1, while STATUS_LIKE and STATUS_UNLIKE use 1 and 0, and NOT_LIKE
	 * is -1. A like value must be read with the group that produced it.
	 */
	public static final int LIKE = 0;
	public static final int UNLIKE = 1;
	public static final int IS_LIKE = 1;

	public static final int STATUS_LIKE = 1;
	public static final int STATUS_UNLIKE = 0;

	// EVENT STATUS
	public static final int EVENT_STATUS_NONE = 0;
	/**
	 * Flags from 1 to 32 with NONE as 0, so statuses combine, e.g. JOINED | CHECKIN = 24.
	 */
	public static final int EVENT_STATUS_DECLINE = 1;
	public static final int EVENT_STATUS_INVITED = 2;
	public static final int EVENT_STATUS_TENTATIVE = 4;
	public static final int EVENT_STATUS_JOINED = 8;
	public static final int EVENT_STATUS_CHECKIN = 16;
	public static final int EVENT_STATUS_LIKE = 32;

	// EVENT ACTION
	public static final int EVENT_JOIN = 0;
	public static final int EVENT_MAYBE = 1;
	public static final int EVENT_UNJOIN = 3;
	public static final int EVENT_CANCEL = 2;
	/**
	 * Equal to EVENT_CANCEL, both 2, and the action codes are not declared in numeric order.
	 */
	public static final int EVENT_HAPPENING = 2;

	public static final int VERSION_APP = 34;
	public static final int INVITED = 1;
	public static final int INVITING = 2;
	public static final int NOT_INVITE = 0;

	static {
		// iDiApplication.getInstance() must be usable when this class initializes. Reading
		// compile-time constants does not trigger initialization, but startTimes, endTimes and the
		// map fields do.
		startTimes.add(iDiApplication.getInstance().getString(R.string.open));
		// i runs 0 to 48, giving 49 entries. The hour is i / 2 with integer division, and (i % 2)
		// * 3 followed by "0" yields "00" or "30". For example, i=19 gives "9:30" and i=48 gives
		// "24:00". Hours are not zero-padded, and with the label at index 0, index k ≥ 1 means
		// (k-1)*30 minutes.
		for (int i = 0; i <= 48; i++) {
			startTimes.add((i / 2) + ":" + ((i % 2) * 3) + "0");
		}

		endTimes.add(iDiApplication.getInstance().getString(R.string.close));
		// Same sequence as startTimes, so for k ≥ 1 index k names the same time in both lists.
		for (int i = 0; i <= 48; i++) {
			endTimes.add((i / 2) + ":" + ((i % 2) * 3) + "0");
		}
		// Only PARAMETER_CENTER starts with "?", and the others start with "&", so
		// PARAMETER_CENTER must come first after STATIC_MAP_URL. PARAMETER_MAP_TYPE and
		// PARAMETER_SENSOR already carry their values.
		STATIC_MAP_URL = "http://maps.googleapis.com/maps/api/staticmap"; //$NON-NLS-1$
		PARAMETER_CENTER = "?center="; //$NON-NLS-1$
		PARAMETER_ZOOM = "&zoom="; //$NON-NLS-1$
		PARAMETER_SIZE = "&size="; //$NON-NLS-1$
		PARAMETER_MAP_TYPE = "&maptype=roadmap"; //$NON-NLS-1$
		PARAMETER_MARKER = "&markers="; //$NON-NLS-1$
		PARAMETER_SENSOR = "&sensor=false"; //$NON-NLS-1$
	}
}
