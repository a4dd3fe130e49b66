/*
 * Either setUserName or setPlaceInfo sets the view's target, and each one clears the other's. So
 * onClick checks for a place first and otherwise opens the profile for userId. The dialog given to
 * setUserName is dismissed before the profile opens.
 */
package com.ixsavan.idi.custom.views;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixsavan.idi.entities.PlaceEntity;

import unnamed.PlaceActions;
import unnamed.ProfileNavigator;

/**
 * Shows a user's name (or a place's). With an id, a click closes the hosting dialog and opens
 * that profile; after setPlaceInfo, a click opens the place.
 */
public class UserNameTextView extends iDiTextView implements View.OnClickListener {

	private String userId;
	private String userName;
	private Dialog dialog;
	private PlaceEntity place;

	public UserNameTextView(Context context) {
		super(context);
	}

	public UserNameTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserNameTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setUserName(String userId, String name, Dialog dialog) {
		this.userId = userId;
		this.userName = name;
		this.dialog = dialog;
		this.place = null;
		setText(name);
		// Without an id there is no profile to open, so the view drops its listener and stops
		// being clickable.
		setOnClickListener(userId != null ? this : null);
		setClickable(userId != null);
	}

	/**
	 * place must not be null, because its name is read at once.
	 */
	public final void setPlaceInfo(PlaceEntity place) {
		this.place = place;
		this.userId = null;
		setText(place.name);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (place != null) {
			PlaceActions.openPlaceDetail(getContext(), place);
			return;
		}
		// dialog may be null, for example when setUserName was given none or has not been called.
		if (dialog != null) {
			dialog.dismiss();
		}
		ProfileNavigator.openProfile(getContext(), userId, userName);
	}
}
