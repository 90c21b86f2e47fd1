/*
 * Pager adapter that takes pages from the activity's fragment list and titles from its tabTitles.
 * Both lists must be index-aligned, and tabTitles must be at least as long as the fragment list.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import me.belrinia.android.MainActivity;

public class MainPagerAdapter extends FragmentPagerAdapter {
	
	final MainActivity activity;

	public MainPagerAdapter(MainActivity activity,FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The count is read from the list on each call.
		return MainActivity.getFragments(activity).size();
	}
	
	@Override
	public Fragment getItem(int position) {
		return MainActivity.getFragments(activity).get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return activity.tabTitles.get(position);
	}

}
