package unnamed;

import android.content.ContentValues;
import android.content.Context;

/**
 * Keeps the activity-log copy of a feed item in step after a comment change, as
 * NewsFeedOperations does for the news feed copy.
 */
public final class ActivityBatchBuilder {

    /**
     * Stores the comment count on the activity log row feedId, then tells the observers of the
     * log list of user feedUserId.
     */
    public static void updateCommentCount(Context context, int count, String feedId, String feedUserId) {
        ContentValues cv = new ContentValues();
        cv.put("commentCount", count);
        context.getContentResolver().update(ActivityLogContract.getLogUri(feedId), cv, null, null);
        context.getContentResolver().notifyChange(ActivityLogContract.getFeedUsersUri(feedUserId), null);
    }
}
