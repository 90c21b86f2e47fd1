/*
 * Swipe-to-refresh listener whose onRefresh does nothing. The spinner stays until
 * setRefreshing(false) is called, as StopRefreshClickListener does.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import me.belrinia.android.video.MergeTest;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final MergeTest owner;
	public RefreshListener(MergeTest mergeTest) {
		owner = mergeTest;
	}

	@Override
	public void onRefresh() {
	}
}
