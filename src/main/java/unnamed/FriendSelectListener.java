package unnamed;

/**
 * Receives the friends chosen in the selection dialog.
 */
public interface FriendSelectListener {
	/**
	 * Single-select passes one UserProfileEntity; multi-select passes the id list, then the name
	 * list.
	 */
	public void onSelected(Object... list);
}
