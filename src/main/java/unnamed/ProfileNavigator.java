/*
 * Opens a user's profile screen by packing the id and name into a Bundle for SubActivity hosting
 * ProfileFragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.ProfileFragment;

public final class ProfileNavigator {

    public static void openProfile(Context con, String userId, String userName) {
        Bundle b = new Bundle();
        b.putString("userId", userId);
        b.putString("userName", userName);

        // The context is cast to Activity, so callers must pass an Activity or get a
        // ClassCastException.
        SubActivity.start((Activity) con,
                ProfileFragment.class.getName(), b);
    }
}
