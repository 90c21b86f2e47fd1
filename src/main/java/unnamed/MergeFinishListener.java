/*
 * Encode-finished listener for the merge screen that only logs; it reads neither the status nor
 * the owner.
 */
package unnamed;

import android.util.Log;

import me.belrinia.android.video.MergeTest;

public class MergeFinishListener implements OnEncodeFinishedListener {
	final MergeTest owner;
	public MergeFinishListener(MergeTest mergeTest) {
		owner = mergeTest;
	}

	@Override
	public void onEncodeFinished(int state) {
		Log.d(MergeTest.getTag(), "onExecFinished()");
	}
}
