/*
 * Shows the refresh spinner, starts a discovery refresh and then clears the fragment's
 * auto-refresh flag. It touches views, so it must run on the main thread.
 */
package unnamed;

import me.belrinia.android.fragments.DiscoveryFragment;

public class DiscoveryRefreshTask implements Runnable{

	final DiscoveryFragment fragment;
	public DiscoveryRefreshTask(DiscoveryFragment fragment) {
		super();
		this.fragment = fragment;
	}
	@Override
	public void run() {
		DiscoveryFragment.getRefreshLayout(fragment).setRefreshing(true);
		DiscoveryFragment.refreshDiscovery(fragment);
		DiscoveryFragment.setAutoRefresh(fragment, false);
	}
}
