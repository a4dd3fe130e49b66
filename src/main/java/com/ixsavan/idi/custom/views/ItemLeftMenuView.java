package com.ixsavan.idi.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixsavan.idi.R;

import unnamed.CommonUtils;
import unnamed.Styleables;

/**
 * The Class ItemLeftMenuView.
 * 
 */
public class ItemLeftMenuView extends LinearLayout {
	/** The notify text. */
	private iDiTextView notifyText;

	/** The title text. */
	private iDiTextView titleText;

	/** The title. */
	private String title;

	/** The normal drawable. */
	private Drawable normalDrawable;

	/** The select drawable. */
	private Drawable selectDrawable;

	/** The notify background. */
	private Drawable notifyBackground;

	/** The state. */
	private int state;

	/**
	 * Instantiates a new item left menu view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public ItemLeftMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Instantiates a new item left menu view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	@SuppressLint("NewApi")
	public ItemLeftMenuView(final Context context, AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Initializes the ItemLeftMenuView.
	 * 
	 * @param context
	 *            The context under which the view is created.
	 * @param attrs
	 *            The attribute set containing the desired values.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void init(final Context context, final AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.item_left_menu, this,
				true);

		// These lookups must stay ahead of setState below, which writes to titleText.
		this.titleText = (iDiTextView) findViewById(R.id.left_menu_title);
		this.notifyText = (iDiTextView) findViewById(R.id.left_menu_notification);

		// Indexes read below are positions in Styleables.leftMenuStyleable, not attribute ids.
		// Reordering that array changes what each index means.
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				Styleables.leftMenuStyleable, 0, 0);

		try {
			// attribute indexes: 0 normal, 1 select, 2 state, 3 notify background, 4 title
			this.normalDrawable = a.getDrawable(0);
			this.selectDrawable = a.getDrawable(1);
			this.notifyBackground = a.getDrawable(3);
			this.title = a.getString(4);
			// A missing state attribute falls back to 0, the normal look.
			setState(a.getInt(2, 0));
		} finally {
			// The TypedArray is recycled even if a read throws.
			a.recycle();
		}

		this.titleText.setText(this.title);

		if (notifyBackground != null) {
			// setBackground exists only from Jelly Bean; older platforms need the deprecated
			// setBackgroundDrawable.
			if (CommonUtils.isJellyBean()) {
				this.notifyText.setBackground(this.notifyBackground);
			} else {
				this.notifyText.setBackgroundDrawable(this.notifyBackground);
			}
		}
	}

	/**
	 * Sets the notification count.
	 * 
	 * @param notificationCount
	 *            the new notification count
	 */
	public final void setNotifyCount(int notificationCount) {
		// Badge text: 150 shows "99+", 42 shows "42", and 0 or a negative count hides the badge.
		if (notificationCount > 99) {
			this.notifyText.setText("99+");
			this.notifyText.setVisibility(View.VISIBLE);

		} else if (notificationCount > 0
				&& notificationCount <= 99) {
			this.notifyText.setText(String.valueOf(notificationCount));
			this.notifyText.setVisibility(View.VISIBLE);

		} else if (notificationCount <= 0) {
			this.notifyText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * This writes the same badge as setNotifyCount, so whichever is called last wins.
	 */
	public final void setInviteCountDown(int count) {
		if (count > 0) {
			this.notifyText.setText(String.format(
					getResources()
							.getString(R.string.invite_friend_count_down), count));
			this.notifyText.setVisibility(View.VISIBLE);
		} else {
			this.notifyText.setVisibility(View.GONE);
		}
	}

	/**
	 * Gets the state.
	 * 
	 * @return the state
	 */
	public int getState() {
		return state;
	}

	/**
	 * Sets the state.
	 * 
	 * @param state
	 *            the new state
	 */
	public void setState(int state) {

		// Any value other than 0 or 1 is stored, but the look is left unchanged.
		this.state = state;
		if (this.state == 0) {
			// setCompoundDrawables draws with the drawable's existing bounds, so the icon goes
			// through setDrawableSizeDp at 25 dp first.
			this.titleText
					.setCompoundDrawables(CommonUtils
							.setDrawableSizeDp(normalDrawable, 25,
									getContext()), null, null, null);
			this.setBackgroundResource(R.drawable.idi_background_left_menu_item);
			this.titleText.setTextColor(getResources().getColor(R.color.idi_color_10));

		} else if (this.state == 1) {
			this.titleText
					.setCompoundDrawables(CommonUtils.setDrawableSizeDp(
							selectDrawable, 25, getContext()), null, null, null);
			this.setBackgroundColor(this.getResources().getColor(
					R.color.idi_color_03));
			this.titleText.setTextColor(getResources().getColor(R.color.idi_color_01));
		}
	}

	/**
	 * Gets the drawable select.
	 * 
	 * @return the drawable select
	 */
	public Drawable getDrawableSelect() {
		return selectDrawable;
	}

	/**
	 * Sets the drawable select.
	 * 
	 * @param drawable
	 *            the new drawable select
	 */
	public void setDrawableSelect(Drawable drawable) {
		// This does not redraw; the new drawable shows on the next setState(1).
		this.selectDrawable = drawable;
	}

	/**
	 * Gets the drawable normal.
	 * 
	 * @return the drawable normal
	 */
	public Drawable getDrawableNormal() {
		return normalDrawable;
	}

	/**
	 * Sets the drawable normal.
	 * 
	 * @param drawable
	 *            the new drawable normal
	 */
	public void setDrawableNormal(Drawable drawable) {
		// This does not redraw; the new drawable shows on the next setState(0).
		this.normalDrawable = drawable;
	}

	/**
	 * Sets the notify text color.
	 * 
	 * @param color
	 *            the new notify text color
	 */
	public void setNotifyTextColor(int color) {
		this.notifyText.setTextColor(color);
	}

	/**
	 * Sets the notify text size.
	 * 
	 * @param size
	 *            the new notify text size
	 */
	public void setNotifyTextSize(int size) {
		// The size is taken in sp, so it follows the user's font scale.
		this.notifyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	/**
	 * Sets the notify text padding.
	 * 
	 * @param padding
	 *            the new notify text padding
	 */
	public void setNotifyTextPadding(int padding) {
		// Only left and right are set; top and bottom padding are reset to 0.
		this.notifyText.setPadding(padding, 0, padding, 0);
	}

}
