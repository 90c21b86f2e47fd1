/*
 * Starts a hot-list refresh: it shows the refresh spinner, reloads the pins, then clears the flag
 * set by setNeedsRefresh.
 */
package unnamed;

import me.belrinia.android.fragments.HotFragment;

public class RefreshRunnable implements Runnable {
    final HotFragment fragment;

    public RefreshRunnable(HotFragment hotFragment) {
        this.fragment = hotFragment;
    }

    @Override
    public void run() {
        HotFragment.getRefreshLayout(fragment).setRefreshing(true);
        HotFragment.refreshPins(fragment);
        HotFragment.setNeedsRefresh(fragment, false);
    }
}
