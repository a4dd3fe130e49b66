package unnamed;

/**
 * Told the new comment count of a thing after comments were added or removed.
 */
public interface CommentCountListener {
    public void onCommentCountChanged(int count);
}
