package unnamed;

/**
 * Reapplies the current search text after the friend model changes.
 */
final class FriendSearchRunnable implements Runnable {
	final FriendSelectDialog owner;

	FriendSearchRunnable(FriendSelectDialog friendSelectDialog) {
		owner=friendSelectDialog;
	}
	
	@Override
	public void run() {
		// The query is trimmed, lowercased and stripped of accents, as in onTextChanged.
		if (owner.searchEditText.getText().toString().length() > 0) {
			String processedString = VietnameseAccents.removeAccents(owner.searchEditText
					.getText().toString().trim().toLowerCase());
			owner.adapter.filterFriends(processedString);
		} else {
			owner.adapter.loadFriends();
		}
	}
	
}
