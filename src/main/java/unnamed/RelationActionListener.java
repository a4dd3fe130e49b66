package unnamed;

/**
 * Told by a RelationButton which relationship action (AppConstants REQUEST_FRIEND ... UNFOLLOW_USER)
 * the user sent.
 */
public interface RelationActionListener {
    public void onAction(int action);
}
