package unnamed;

import android.view.View;

/**
 * Shows the title when the friend list is empty.
 */
final class FriendSelectCallback implements ResultListener {
	final FriendSelectDialog owner;

	FriendSelectCallback(FriendSelectDialog friendSelectDialog) {
		owner=friendSelectDialog;
	}

	@Override
	public boolean isFinished() {
		return false;
	}
	
	@Override
	public void onResult(Object result) {
		// Fired by FriendAdapter.loadFriends when the list is empty; nothing here hides the title
		// again.
		owner.titleView.setVisibility(View.VISIBLE);
	}
	
}
