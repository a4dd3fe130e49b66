package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Knows which screen of the app is in front: the activity last resumed, until it is destroyed.
 */
public final class ActivityLifecycleTracker {
    private static ActivityLifecycleTracker instance;
    private Activity resumedActivity;

    public static synchronized ActivityLifecycleTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityLifecycleTracker();
        }
        return instance;
    }

    public void onResume(Activity activity) {
        resumedActivity = activity;
    }

    public void onDestroy(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }
}
