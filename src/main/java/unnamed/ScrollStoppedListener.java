/*
 * Scroll-stopped listener that only writes a debug line under the merge screen's tag; it keeps the
 * owner but never reads it.
 */
package unnamed;

import android.util.Log;

import me.belrinia.android.video.MergeTest;

public class ScrollStoppedListener implements OnScrollStoppedListener {
	final MergeTest owner;
	public ScrollStoppedListener(MergeTest mergeTest) {
		owner = mergeTest;
	}

	@Override
	public void onScrollStopped() {
		Log.d(MergeTest.getTag(), "OnScrollStoppedListener");
	}
}
