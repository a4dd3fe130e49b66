/*
 * Shows an icon for the user's relationship with one friend and, when clicked, opens a dialog
 * offering actions that fit that relationship. bind must run first: it creates the inner Button
 * once, stores the friend's id, name and relationship code, and picks the icon or hides the view.
 * Clicks on this view and on the dialog's buttons all go to the same onClick, which tells them
 * apart by view id. A dialog button's tag is the action code passed to FriendManager.makeFriend. A
 * static currentDialog stops a second relation dialog opening while one shows, across all
 * instances; ownDialog lets each instance close its own dialog when it leaves the window.
 */
package com.ixsavan.idi.custom.views.buttons;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.entities.FriendEntity;
import com.ixsavan.idi.entities.response.ServerResponse;

import unnamed.RelationActionListener;
import unnamed.CommonUtils;
import unnamed.FriendManager;
import unnamed.ResponseListener;

/**
 * Button to interact with relation between user and his friend:
 * friendship status + actions
 * 
 */
public class RelationButton extends LinearLayout implements View.OnClickListener {
	/**
	 * Created once in bind and reused on later binds, so rebinding does not add another child
	 * view.
	 */
	Button button;
	private int relationship;
	private String friendId;
	/**
	 * Static, so it is shared by every RelationButton; it points at the showing dialog and is
	 * cleared when that dialog is dismissed.
	 */
	private static AlertDialog currentDialog;
	/**
	 * Tracks only the dialog this instance opened, so onDetachedFromWindow does not close another
	 * instance's dialog.
	 */
	private AlertDialog ownDialog;
	private String friendName;
	private RelationActionListener actionListener;
	
	/**
	 * Written only when the network is available and a request is actually sent.
	 */
	private int lastAction;

	/**
	 * Only errors are handled; on success the stored relationship and icon stay as they are until
	 * bind is called again.
	 */
	private ResponseListener responseHandler = new ResponseListener() {
		@Override
		public final void onResponse(ServerResponse response) {
			if (response != null) {
				if (response.errorCode != 0) {
					CommonUtils.handleErrorCode(getContext(), response.errorCode);
				}
			} else {
				CommonUtils.handleErrorCode(getContext(), -1001);
			}
		}
	};

	public RelationButton(Context context) {
		super(context);
	}

	public RelationButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public RelationButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Close the friendship status dialog
	 */
	public static void dismissDialog() {
		// Static, so callers without an instance can close whichever relation dialog is showing.
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
		}
	}

	/**
	 * Fill friend information to the button
	 * 
	 * @param friend
	 */
	public final void bind(FriendEntity friend) {
		if (button == null) {
			setGravity(Gravity.CENTER);

			button = new Button(new ContextThemeWrapper(getContext(), R.style.iDiRelationButton), null, 0);
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			button.setLayoutParams(params);
			this.addView(button);
		}

		this.friendId = friend.id;

		int friendRelationship = friend.relationship;
		this.relationship = friendRelationship;

		this.friendName = friend.name;

		// Visibility is reset first, so a view hidden earlier for relationship 0 shows again when
		// rebound.
		this.setVisibility(View.VISIBLE);
		// relationship is a bit set: 1 friend, 2 follower, 4 requesting, 8 request received
		if (friendRelationship == 32
				|| friendRelationship == 16
				|| friendRelationship == 64
				|| friendRelationship == 128) {
			// The exact codes 16, 32, 64 and 128 show the add icon. They are tested by equality
			// before the bit tests, so a combined value such as 17 (16 plus 1) falls through and
			// shows the friend icon.
			button.setBackgroundResource(R.drawable.ic_add_24_profile);
		} else if (friendRelationship == 0) {
			this.setVisibility(View.GONE);
		} else if ((friendRelationship & 8) == 8) {
			// Bits are checked in the order 8, 4, 1, 2; for example, 3 (friend and follower) shows
			// the friend icon and 9 shows the received-request icon.
			button.setBackgroundResource(R.drawable.ic_ask_24_profile);
		} else if ((friendRelationship & 4) == 4) {
			button.setBackgroundResource(R.drawable.ic_waiting_24_profile);
		} else if ((friendRelationship & 1) == 1) {
			button.setBackgroundResource(R.drawable.ic_friend_24_profile);
		} else if ((friendRelationship & 2) == 2) {
			// A nonzero value that matches no branch keeps whatever background the button already
			// had.
			button.setBackgroundResource(R.drawable.ic_follow_24_profile);
		}

		// Clicks on this layout reach onClick; unless its id is one of the dialog button ids, they
		// open the dialog.
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_dialog_action_button_2:
		case R.id.bt_dialog_action_button_1:
		case R.id.bt_dialog_action_button:
			// The tag is the Integer set when the dialog was built; for example, a received
			// request gives 1 on the accept button and 2 on the deny button.
			int action = (Integer) v.getTag();

			// Without network, nothing is sent and the listener is not told, but the dialog still
			// closes.
			if (CommonUtils.isNetworkAvailable(getContext())) {
				lastAction = action;
				FriendManager.makeFriend(getContext(), action, friendId,
						responseHandler);
				// The listener is told right after the request is started, before any server
				// answer, so it sees the action even if the server later returns an error.
				if (actionListener != null) {
					actionListener.onAction(lastAction);
				}
			}

			if (currentDialog != null && currentDialog.isShowing()) {
				currentDialog.dismiss();
			}

			break;
		default:
			int relation = this.relationship;
			String name = this.friendName;

			// A dialog from any instance that is still showing stops a second one from opening.
			if (currentDialog != null && currentDialog.isShowing()) {
				break;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			View view = View
					.inflate(getContext(), R.layout.dialog_user_action, null);
			builder.setView(view);

			TextView tvMessage = (TextView) view
					.findViewById(R.id.tv_dialog_action_message);
			iDiButton btButton = (iDiButton) view
					.findViewById(R.id.bt_dialog_action_button);
			Button btButton1 = (Button) view
					.findViewById(R.id.bt_dialog_action_button_1);
			Button btButton2 = (Button) view
					.findViewById(R.id.bt_dialog_action_button_2);
			RelativeLayout layout = (RelativeLayout) view
					.findViewById(R.id.action);

			// All three buttons route back to this onClick, where their ids select the action
			// case.
			btButton.setOnClickListener(this);
			btButton1.setOnClickListener(this);
			btButton2.setOnClickListener(this);

			// the tag holds the action code sent to the server
			if ((relation & 8) == 8) {
				// A received request (bit 8) takes precedence and offers tag 1 or tag 2 on the
				// two-button row.
				tvMessage.setText(String.format(getContext().getString(
						R.string.requested_friend), name));
				btButton.setVisibility(View.GONE);

				btButton1.setText(R.string.user_profile_acept);
				btButton2.setText(R.string.user_profile_denie);

				btButton1.setTag(1);
				btButton2.setTag(2);

			} else if ((relation & 1) == 1) {
				// For a friend (bit 1), unfriend is tag 4, and the second button toggles following
				// by bit 2: tag 6 when already following, otherwise 5.
				tvMessage.setText(String.format(getContext().getString(
						R.string.relationship_friend), name));
				btButton.setVisibility(View.GONE);

				btButton1.setText(R.string.user_profile_unfriend);
				btButton1.setTag(4);

				if ((relation & 2) == 2) {
					btButton2.setText(R.string.user_profile_unfollow);
					btButton2.setTag(6);
				} else {
					btButton2.setText(R.string.user_profile_follow);
					btButton2.setTag(5);
				}

			} else if ((relation & 4) == 4) {
				// For an outgoing request (bit 4), the row layout is hidden and only the single
				// button shows, offering follow (5) or unfollow (6).
				tvMessage.setText(String.format(getContext().getString(
						R.string.requesting_friend), name));
				btButton1.setVisibility(View.GONE);
				btButton2.setVisibility(View.GONE);
				layout.setVisibility(View.GONE);

				if ((relation & 2) == 2) {
					btButton.setText(R.string.user_profile_unfollow);
					btButton.setTag(6);
				} else {
					btButton.setText(R.string.user_profile_follow);
					btButton.setTag(5);
				}
				
			} else {
				// stranger
				
				tvMessage.setVisibility(View.GONE);
				// Every other code, including 2 alone and the exact 16, 32, 64 and 128 values,
				// offers add friend (tag 0) and a follow toggle.
				btButton.setVisibility(View.GONE);

				btButton1.setText(R.string.user_profile_addfriend);
				btButton1.setTag(0);

				if ((relation & 2) == 2) {
					btButton2.setText(R.string.user_profile_unfollow);
					btButton2.setTag(6);
				} else {
					btButton2.setText(R.string.user_profile_follow);
					btButton2.setTag(5);
				}
			}

			final AlertDialog dialog = builder.create();
			// Clears the static reference only if it still points at this dialog, so dismissing an
			// older dialog cannot clear a newer one.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					if (currentDialog == dialog) {
						currentDialog = null;
					}
				}
			});
			currentDialog = dialog;
			ownDialog = dialog;
			currentDialog.show();
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// When the view leaves the window, only this instance's dialog is closed, and the static
		// reference is dropped only if it is that same dialog.
		if (ownDialog != null) {
			if (ownDialog.isShowing()) {
				ownDialog.dismiss();
			}
			if (currentDialog == ownDialog) {
				currentDialog = null;
			}
			ownDialog = null;
		}
	}

	public void setActionListener(RelationActionListener listener) {
		this.actionListener = listener;
	}
}
