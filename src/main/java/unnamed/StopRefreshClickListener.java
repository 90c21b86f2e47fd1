/*
 * Click listener that stops the owner's swipe-refresh indicator by calling setRefreshing(false) on
 * the layout from getRefreshLayout.
 */
package unnamed;

import android.view.View;

import me.belrinia.android.video.MergeTest;

public class StopRefreshClickListener implements View.OnClickListener {
	final MergeTest owner;
	public StopRefreshClickListener(MergeTest mergeTest) {
		this.owner = mergeTest;
	}

	@Override
	public void onClick(View v) {
		MergeTest.getRefreshLayout(owner).setRefreshing(false);
	}
}
