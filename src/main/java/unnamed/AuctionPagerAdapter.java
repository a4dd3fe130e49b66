/*
 * Supplies the two auction tabs, each an AuctionListFragment created up front with list mode 0 or
 * 1.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.fragments.AuctionListFragment;
import com.ixsavan.idi.utils.iDiApplication;

import java.util.ArrayList;
import java.util.List;

public final class AuctionPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Resolved once, when the class loads, from the application instance, so the titles use the
	 * locale active at that moment.
	 */
	private static final String[] TAB_TITLES = new String[]{
			iDiApplication.getInstance().getString(R.string.auction_tab_1),
			iDiApplication.getInstance().getString(R.string.auction_tab_2)};
	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	public AuctionPagerAdapter (FragmentManager fm) {
		super(fm);
		
		this.fragments.add(new AuctionListFragment(0));
        this.fragments.add(new AuctionListFragment(1));
	}
	
	@Override
    public final Fragment getItem(int position) {
        return this.fragments.get(position);
    }
 
    @Override
    public final int getCount() {
        // The title array and the fragment list both hold two entries, so any valid position
        // indexes both.
        return TAB_TITLES.length;
    }
    
    @Override
    public final CharSequence getPageTitle(int position) {
        return TAB_TITLES[position];
    }
}
