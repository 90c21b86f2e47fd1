/*
 * Scroll-change listener for the merge screen; onScrollChanged ignores the scroll state and does
 * nothing.
 */
package unnamed;

import me.belrinia.android.video.MergeTest;

public class OnHorizontalScrollListener implements OnScrollChangedListener {
	final MergeTest owner;
	public OnHorizontalScrollListener(MergeTest mergeTest) {
		owner = mergeTest;
	}

	@Override
	public void onScrollChanged(int scrollState) {
	}
}
