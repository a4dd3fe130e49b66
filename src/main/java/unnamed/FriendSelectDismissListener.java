/*
 * Removes the picker from FriendListModel's listeners when its dialog closes, undoing the
 * addListener in showDialog so a closed picker gets no list refreshes.
 */
package unnamed;

import android.content.DialogInterface;

final class FriendSelectDismissListener implements DialogInterface.OnDismissListener {
	final FriendSelectDialog owner;

	FriendSelectDismissListener(FriendSelectDialog friendSelectDialog) {
		owner = friendSelectDialog;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		FriendListModel.getInstance().removeListener(owner);
	}
	
}
