/*
 * Two-line strip of user counts, each line with a detail button that opens a user list dialog. The
 * constructor inflates view_horizontal_user and applies optional top icons from styled attributes.
 * It sends both detail buttons to onClick, which passes the line's title, count and type fields,
 * all set by subclasses, to ListUserDialogFragment. handleResponse reports server failures;
 * successful handling is left to subclasses.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ixsavan.idi.R;
import com.ixsavan.idi.dialog.ListUserDialogFragment;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.List;

import unnamed.CommonUtils;
import unnamed.Styleable;

public abstract class BaseHorizontalUserView extends LinearLayout implements View.OnClickListener  {

	protected iDiTextView numberLine1Text, numberLine2Text;
	protected iDiPlaceDetailConnectImage detailLine1Image, detailLine2Image;
	protected LinearLayout userLine1Layout;
	protected String line1Title, line2Title;
	protected int line1Type, line2Type;
	protected List<UserProfileEntity> line1Users, line2Users;
	protected int line1Count, line2Count;

	protected Context context;

	public BaseHorizontalUserView(Context context) {
		this(context, null);
	}

	public BaseHorizontalUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater.from(getContext()).inflate(R.layout.view_horizontal_user, this, true);

		numberLine1Text = (iDiTextView) findViewById(R.id.number_user_line_1);
		numberLine2Text = (iDiTextView) findViewById(R.id.number_user_line_2);
		detailLine1Image = (iDiPlaceDetailConnectImage) findViewById(R.id.detail_user_line_1);
		detailLine2Image = (iDiPlaceDetailConnectImage) findViewById(R.id.detail_user_line_2);

		userLine1Layout = (LinearLayout) findViewById(R.id.user_line_1);
		TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.HorizontalUserStyleable, 0, 0);
		Drawable dr = ta.getDrawable(0);
		if (dr != null) {
			numberLine1Text.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
		}
		dr = ta.getDrawable(1);
		if (dr != null) {
			numberLine2Text.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
		}

		// The TypedArray is recycled only after both drawables have been read.
		ta.recycle();

		detailLine1Image.setOnClickListener(this);
		detailLine2Image.setOnClickListener(this);
	}

	public final void setNumberLine1(int num) {
		numberLine1Text.setText(String.valueOf(num));
	}

	public final void setLine1Icon(int resourceId) {
		// Replaces any top icon set from attributes; the other three compound drawables are
		// cleared to null.
		numberLine1Text.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(resourceId), null, null);
	}

	public final void setNumberLine2(int num) {
		numberLine2Text.setText(String.valueOf(num));
	}

	/**
	 * A null response shows a generic error toast, and a nonzero code goes to CommonUtils. An
	 * errorCode of 0 does nothing here, and isFirstCall is not used at this level.
	 */
	protected  void handleResponse(ServerResponse response, boolean isFirstCall) {
		if (response == null) {
			CommonUtils.showToastResource(context, R.string.error_1001);
		} else if (response.errorCode != 0) {
			CommonUtils.handleErrorCode(context, response.errorCode);
		}
	}

	/**
	 * The cast requires the context to be a SherlockFragmentActivity; any other context throws
	 * ClassCastException.
	 */
	private void showUserDialog(String entityId, int type, int option) {
		// Show the dialog.
		ListUserDialogFragment.newInstance(entityId, type, option)
				.show(((SherlockFragmentActivity) getContext()).getSupportFragmentManager(), "dialog");
	}

	/**
	 * Takes a View visibility constant and affects only the first line's layout.
	 */
	public void setUserLine1Visible(int visible) {
		userLine1Layout.setVisibility(visible);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_user_line_1:
			// Argument order follows showUserDialog: the line's title fills entityId, its count
			// fills type, and its type field fills option.
			showUserDialog(line1Title, line1Count, line1Type);
			break;
		case R.id.detail_user_line_2:
			showUserDialog(line2Title, line2Count, line2Type);
			break;

		default:
			break;
		}
	}
}
