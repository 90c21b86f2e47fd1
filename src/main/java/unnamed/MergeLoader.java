/*
 * Task callback that runs the merge. doWork merges the owner's video paths through VideoEncoder,
 * using concat.txt and output.mp4 in the owner's base folder.
 */
package unnamed;

import android.util.Log;

import me.belrinia.android.utils.VideoEncoder;
import me.belrinia.android.video.MergeTest;

public class MergeLoader implements TaskCallback {
	final MergeTest owner;
	public MergeLoader(MergeTest owner) {
		this.owner = owner;
	}

	@Override
	public void doWork() {
		// The owner's listener is registered before videoMerger starts.
		VideoEncoder.getInstance().setOnEncodeFinishedListener(owner.encodeFinishedListener);
		VideoEncoder.getInstance().videoMerger(MergeTest.getVideoPaths(owner), MergeTest.getBaseDir(owner) + "/concat.txt", MergeTest.getBaseDir(owner) + "/output.mp4");
	}

	@Override
	public void onPrepare() {
	}

	@Override
	public void onComplete() {
		Log.d(MergeTest.getTag(), "AsyncDataLoader onFinish()");
	}
}
