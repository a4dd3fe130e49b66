package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The top bar of an app activity: the helper its fragments reach through BaseFragment.getHost().
 * It sets the title, the home button and the bar's visibility, shows the unread badge, and holds
 * a view at the bar's right end that popup menus anchor to. Activities reach the bar itself as
 * getActionBar() / getSupportActionBar(), which is this helper.
 */
public final class TopBar {

	private final SherlockFragmentActivity activity;
	private final TextView badgeView;
	private final View anchorView;

	public TopBar(SherlockFragmentActivity activity) {
		this.activity = activity;
		LinearLayout customView = new LinearLayout(activity);
		customView.setGravity(Gravity.CENTER_VERTICAL);

		badgeView = new TextView(activity);
		badgeView.setTextColor(Color.WHITE);
		badgeView.setBackgroundColor(Color.RED);
		badgeView.setPadding(8, 0, 8, 0);
		badgeView.setVisibility(View.GONE);
		customView.addView(badgeView);

		anchorView = new View(activity);
		customView.addView(anchorView, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));

		// The view wraps its content at the bar's right end, so the title keeps its room.
		ActionBar bar = getBar();
		bar.setCustomView(customView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		bar.setDisplayShowCustomEnabled(true);
	}

	private ActionBar getBar() {
		return activity.getSupportActionBar();
	}

	public TopBar getActionBar() {
		return this;
	}

	public TopBar getSupportActionBar() {
		return this;
	}

	public void setTitle(String title) {
		getBar().setTitle(title);
	}

	public void setTitle(int resId) {
		getBar().setTitle(resId);
	}

	public void showHomeAsUp() {
		setDisplayHomeAsUpEnabled(true);
	}

	public void setDisplayHomeAsUpEnabled(boolean enabled) {
		getBar().setDisplayHomeAsUpEnabled(enabled);
	}

	public void enableHomeButton() {
		getBar().setHomeButtonEnabled(true);
	}

	public void hide() {
		getBar().hide();
	}

	/**
	 * Shows the bar with its home button as "up".
	 */
	public void setupActionBar() {
		getBar().show();
		showHomeAsUp();
		enableHomeButton();
	}

	public int getBarHeight() {
		return getBar().getHeight();
	}

	public View getMenuAnchor() {
		return anchorView;
	}

	public View getAnchorView() {
		return getMenuAnchor();
	}

	/**
	 * Shows count on the badge, or hides it at 0.
	 */
	public void setBadgeCount(int count) {
		badgeView.setText(String.valueOf(count));
		badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
