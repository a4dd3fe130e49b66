/*
 * Opens screens in three ways, each from a static method that builds its own Bundle from the given
 * Context: a fragment request is sent as a local broadcast, the image viewer is started as an
 * activity, and a promotion detail fragment is hosted by SubActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixsavan.idi.activities.ImageDetailActivity;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.DetailPromotionFragment;
import com.ixsavan.idi.entities.FragmentParam;
import com.ixsavan.idi.entities.PromotionInfo;
import com.ixsavan.idi.utils.iDiParcelable;

import java.util.ArrayList;

public final class Navigator {
    /**
     * Nothing is opened here; only a receiver listening for the OPEN_FRAGMENT action can act on
     * the packed name and arguments.
     */
    public static void openFragment(Context context, String fragmentName, Bundle param) {
        FragmentParam fragmentParam = new FragmentParam();
        fragmentParam.fragmentName = fragmentName;
        fragmentParam.param = param;
        CommonUtils.sendLocalBroadcastObject(context, "com.ixsavan.idi.OPEN_FRAGMENT", fragmentParam);
    }

    public static void openImageDetail(Context context, ArrayList<iDiParcelable> listImage, int currentImage, String imageListKey) {

        // These key strings must match the keys the viewer looks up, so renaming one here breaks
        // the hand-off.
        Bundle mBundle = new Bundle();
        mBundle.putInt("CurrentImage", currentImage);
        mBundle.putParcelableArrayList("listImage", listImage);
        mBundle.putString("id", imageListKey);
        Intent mIntent = new Intent(context, ImageDetailActivity.class);
        mIntent.putExtras(mBundle);
        // From a screen the viewer is started for request 114, so that deleted images make it reload.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(mIntent, 114);
        } else {
            // Without an Activity there is no caller to receive request 114's result, so a plain
            // start is used.
            context.startActivity(mIntent);
        }
    }

    /**
     * The promotion travels serialized under the key "promotion", and SubActivity is told which
     * fragment class to show.
     */
    public static void openPromotion(Context context, PromotionInfo data) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("promotion", data);
        SubActivity.start(context, DetailPromotionFragment.class.getName(), mBundle);
    }
}
