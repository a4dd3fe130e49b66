package unnamed;

/**
 * Reapplies the current search text after the friend model changes.
 */
final class FriendSearchRunnable implements Runnable {
	final FriendSelectDialog owner;

	FriendSearchRunnable(FriendSelectDialog paramFriendSelectDialog) {
		owner=paramFriendSelectDialog;
	}
	
	@Override
	public void run() {
		// The query is trimmed and lowercased but, unlike onTextChanged, not passed through
		// removeAccents.
		if (owner.searchEditText.getText().toString().length() > 0) {
			String processedString = owner.searchEditText
					.getText().toString().trim().toLowerCase();
			owner.adapter.filterFriends(processedString);
		} else {
			owner.adapter.loadFriends();
		}
	}
	
}
