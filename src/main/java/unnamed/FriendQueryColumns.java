/*
 * Holds one constant: an array of four column names usable as a query projection.
 */
package unnamed;

public interface FriendQueryColumns {
	String[] projection = new String[] { "_id", "uid",
			"name", "avatar", };
}
