package unnamed;

import android.content.ContentResolver;

import com.ixsavan.idi.utils.iDiApplication;

/**
 * The session's feeds: the news feed, activity-log and notification rows the provider keeps, so
 * that the next user never sees the last one's.
 */
public final class FeedCache {

    public static void clear() {
        ContentResolver resolver = iDiApplication.getInstance().getContentResolver();
        resolver.delete(NewsfeedContract.contentUri, null, null);
        resolver.delete(ActivityLogContract.contentUri, null, null);
        resolver.delete(NotificationContract.contentUri, null, null);
    }
}
