/*
 * Shows the home refresh spinner, starts a pin refresh and clears the fragment's needs-refresh
 * flag. It touches views, so it must run on the main thread.
 */
package unnamed;

import me.belrinia.android.fragments.HomeFragment;

public class HomeRefreshTask implements Runnable{

	final HomeFragment fragment;
	public HomeRefreshTask(HomeFragment fragment) {
		super();
		this.fragment = fragment;
	}
	@Override
	public void run() {
		HomeFragment.getRefreshLayout(fragment).setRefreshing(true);
		HomeFragment.refreshPins(fragment);
		HomeFragment.setNeedsRefresh(fragment, false);
	}
}
