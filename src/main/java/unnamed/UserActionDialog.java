/*
 * Shows a relationship-action dialog for another user and sends the chosen action through
 * FriendManager.makeFriend. showActionDialog picks the message and buttons from the relationship
 * flags and re-tags each button's view id with an action code. onClick forwards those codes to
 * sendAction, which remembers the action. The response callback then reports it to the
 * ResultListener and closes the dialog on success. The dialog field is static, so all instances
 * share one dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.entities.response.ServerResponse;

/**
 * Dialog to perform some actions with a given user. 
 * for example: cancel requested friend, remove a friend, etc..
 *
 */
public final class UserActionDialog implements OnClickListener {
	public String message;
	Context context;
	ResultListener listener;
	/**
	 * Shared across instances, so dismissDialog closes whichever dialog any of them showed last.
	 */
	private static AlertDialog dialog;
	

	public UserActionDialog(Context context,ResultListener listener) {
		this.context = context;
		this.listener = listener;
	}		
	public static void dismissDialog(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	public final void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Show the action dialog with a given state
	 * @param state relationship flags: 8 for a requested friend, 1 for a friend, 2 for a followed user
	 * @param userName user's name to display on dialog message.
	 */
	public final void showActionDialog(int state, String userName) {
		// A new dialog is built only when none is showing, so a second call while one is open does
		// nothing.
		if(dialog == null || !dialog.isShowing()){
			final AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					context);
	
			final View view = View.inflate(context, R.layout.dialog_user_action,
					null);
			builder.setView(view);
			final TextView messageView = (TextView) view
					.findViewById(R.id.tv_dialog_action_message);
			final iDiButton actionButton = (iDiButton) view.findViewById(R.id.bt_dialog_action_button);
			final Button actionButton1 = (Button) view.findViewById(R.id.bt_dialog_action_button_1);
			final Button actionButton2 = (Button) view.findViewById(R.id.bt_dialog_action_button_2);
			final RelativeLayout actionLayout = (RelativeLayout) view.findViewById(R.id.action);
			
			actionButton.setOnClickListener(this);
			actionButton1.setOnClickListener(this);
			actionButton2.setOnClickListener(this);
			
			// Flags are checked in the order 8, 1, 2, so state 9 (8 and 1) shows the
			// friend-request choice, not the unfriend one.
			if ((state & 8) == 8) {
				messageView.setText(String.format(
						context.getString(R.string.requested_friend), userName));
				actionButton.setVisibility(View.GONE);
				actionButton1.setText(R.string.user_profile_acept);
				actionButton2.setText(R.string.user_profile_denie);
				// View ids are replaced with action codes so onClick can switch on them: 1 accepts
				// and 2 denies.
				actionButton1.setId(1);
				actionButton2.setId(2);
			} else if ((state & 1) == 1) {
				messageView.setText(String.format(
						context.getString(R.string.relationship_friend),
						userName));
				actionButton.setText(R.string.user_profile_unfriend);
				// Unfriend uses action 4 and hides the two-button layout; unfollow below uses 6 in
				// the same way.
				actionButton.setId(4);
				actionLayout.setVisibility(View.GONE);
			} else if ((state & 2) == 2) {
				messageView.setText(String.format(
						context.getString(R.string.relationship_following),
						userName));
				actionButton.setText(R.string.user_profile_unfollow);
				actionButton.setId(6);
				actionLayout.setVisibility(View.GONE);
			}
	
			 dialog = builder.create();
			dialog.show();
		}
	}
	ResponseListener responseCallback = new ResponseListener() {		
		@Override
		public void onResponse(ServerResponse response) {
			// A null response reports error -1001, and a nonzero errorCode shows that code; both
			// keep the dialog open.
			if (response != null) {
				if (response.errorCode == 0) {
					if (listener != null) {
						// Reports the action remembered by sendAction, then closes the shared
						// dialog.
						listener.onResult(pendingAction);
					}
					dismissDialog();
				} else {
					CommonUtils.showErrorAlert(context, response.errorCode);
				}
			} else {
				CommonUtils.showErrorAlert(context, -1001);
			}
		}
	};
	int pendingAction;

	@Override
	public final void onClick(View arg0) {
		switch (arg0.getId()) {
		case 1:
		case 2:
		case 4:
		case 6:
		sendAction(arg0.getId());
			
			break;
		}

	}

	/**
	 * send a relationship action to server, for example: cancel requested-friend, remove friend, etc....
	 * @param action action will be sent: 1 accept, 2 deny, 4 unfriend, 6 unfollow
	 */
	public final void sendAction(int action) {
		// Stored before the request so the callback knows which action succeeded. message is sent
		// as set by setMessage, or null if it was never set.
		pendingAction = action;
		FriendManager
				.makeFriend(context, action, message, responseCallback);
	}
}
