package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiMenuItem;

/**
 * The popup menu of a screen's action-bar menu button: a list of iDiMenuItem rows shown under
 * the top bar's anchor. The set number picks the rows (1 own place, 2 event, 3 own profile, 4
 * someone else's place, 5 own profile signed in through a social network, 8 promotion, 9 + the
 * current filter for the image list); a tap closes the menu and hands the row's R.id.menu_* id
 * to the listener. One menu is open at a time.
 */
public final class MenuPresenter {

    /** Per row: its id, icon and title. */
    private static final int[][] items = {
            {R.id.menu_promotion, R.drawable.ic_create_16_global, R.string.menu_promotion},
            {R.id.menu_transfer, R.drawable.ic_keyaccepted_16_feed, R.string.menu_transfer},
            {R.id.menu_auction, R.drawable.ic_like_16_global, R.string.menu_auction},
            {R.id.menu_event, R.drawable.ic_calendar_16_global, R.string.menu_event},
            {R.id.menu_share, R.drawable.ic_share_16_place, R.string.menu_share},
            {R.id.menu_update, R.drawable.ic_edit_16_global, R.string.menu_update},
            {R.id.menu_report, R.drawable.ic_warning_16_global, R.string.menu_report},
            {R.id.menu_edit_event, R.drawable.ic_edit_16_global, R.string.menu_edit_event},
            {R.id.menu_edit_avatar, R.drawable.ic_photo_16_global, R.string.menu_edit_avatar},
            {R.id.menu_edit_profile, R.drawable.ic_edit_16_global, R.string.menu_edit_profile},
            {R.id.menu_edit_password, R.drawable.ic_edit_16_global, R.string.menu_edit_password},
            {R.id.menu_edit_privacy, R.drawable.ic_connect_16_global, R.string.menu_edit_privacy},
            {R.id.menu_logout, R.drawable.idi_ic_exit1, R.string.menu_logout},
            {R.id.menu_edit_promotion, R.drawable.ic_edit_16_global, R.string.menu_edit_promotion},
            {R.id.menu_manager_promotion, R.drawable.ic_keyaccepted_16_feed, R.string.menu_manager_promotion},
            {R.id.menu_image_all, R.drawable.ic_photo_16_global, R.string.menu_image_all},
            {R.id.menu_image_friend, R.drawable.ic_photo_16_global, R.string.menu_image_friend},
            {R.id.menu_image_owner, R.drawable.ic_photo_16_global, R.string.menu_image_owner},
    };

    private static PopupWindow menu;

    private final FragmentActionListener listener;
    private final Activity activity;

    public MenuPresenter(FragmentActionListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    private static int[] rowsOf(int set) {
        switch (set) {
            case 1:
                return new int[] {R.id.menu_promotion, R.id.menu_transfer, R.id.menu_auction,
                        R.id.menu_event, R.id.menu_share, R.id.menu_update};
            case 2:
                return new int[] {R.id.menu_edit_event};
            case 3:
                return new int[] {R.id.menu_edit_avatar, R.id.menu_edit_profile,
                        R.id.menu_edit_password, R.id.menu_edit_privacy, R.id.menu_logout};
            case 4:
                return new int[] {R.id.menu_event, R.id.menu_share, R.id.menu_update, R.id.menu_report};
            case 5:
                return new int[] {R.id.menu_edit_avatar, R.id.menu_edit_profile,
                        R.id.menu_edit_privacy, R.id.menu_logout};
            case 8:
                return new int[] {R.id.menu_edit_promotion, R.id.menu_manager_promotion};
            default:
                // 9, 10 and 11: the image filters, option 0 all, 1 friends, 2 owner.
                return new int[] {R.id.menu_image_all, R.id.menu_image_friend, R.id.menu_image_owner};
        }
    }

    public void show(int set, View anchor) {
        dismissMenu();
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int[] rows = rowsOf(set);
        for (int r = 0; r < rows.length; r++) {
            for (int[] item : items) {
                if (item[0] != rows[r]) {
                    continue;
                }
                iDiMenuItem row = new iDiMenuItem(activity);
                row.setItem(item[1], item[2]);
                row.setId(item[0]);
                // The image list's current filter stands out in the app's highlight colour.
                if (set >= 9 && r == set - 9) {
                    ((TextView) row.findViewById(R.id.text)).setTextColor(0xFF2EA188);
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissMenu();
                        listener.onActionSelected(v.getId());
                    }
                });
                list.addView(row);
            }
        }
        menu = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the menu close it.
        menu.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        menu.setOutsideTouchable(true);
        menu.showAsDropDown(anchor);
    }

    /** Closes the open menu, if any (the screen is paused or left). */
    public static void dismissMenu() {
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
        }
        menu = null;
    }
}
