package unnamed;

import android.app.Activity;

/**
 * Runs when the app's last screen closes: the shared progress dialog, which holds its screen, is
 * closed with it.
 */
public final class AppExitHandler {

    public static void onExit(Activity activity) {
        CommonUtils.dismissProgress();
    }
}
