/*
 * Pages between NearTimeRanksFragment at position 0 and AllTimeRanksFragment at position 1, titled
 * by two strings read from the application's resources.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.fragments.AllTimeRanksFragment;
import com.ixsavan.idi.activities.fragments.NearTimeRanksFragment;
import com.ixsavan.idi.utils.iDiApplication;

import java.util.ArrayList;
import java.util.List;

public final class RanksPagerAdapter extends FragmentPagerAdapter {
    /**
     * Read once when the class loads, so the application instance must already exist; the array
     * length also sets the page count, which has to match the two fragments added below.
     */
    private static final String[] titles = {iDiApplication.getInstance().getString(R.string.left_menu_near_time_ranks),
            iDiApplication.getInstance().getString(R.string.left_menu_all_time_ranks)};
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public RanksPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new NearTimeRanksFragment());
        fragments.add(new AllTimeRanksFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
