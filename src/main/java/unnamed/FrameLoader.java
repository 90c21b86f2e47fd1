/*
 * Task callback for one round of thumbnail loading. doWork grabs a frame from the owner's
 * retriever at the current position. onComplete adds that frame to the capture view, moves the
 * position on and signals the owner's handler.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import me.belrinia.android.video.MergeTest;

public class FrameLoader implements TaskCallback {
	final MergeTest owner;
	Bitmap frame;
	public FrameLoader(MergeTest owner) {
		this.owner =owner;
	}

	@Override
	public void doWork() {
		Log.d(MergeTest.getTag(), "currentVideoTime = " + MergeTest.getPosition(owner));
		// The position is multiplied by 1000 in long arithmetic, so 2500 is passed as 2500000.
		frame = MergeTest.getRetriever(owner).getFrameAtTime((long) MergeTest.getPosition(owner) * 1000L, 96, 3);
	}

	@Override
	public void onPrepare() {
	}

	@Override
	public void onComplete() {
		Log.d(MergeTest.getTag(), "AsyncDataLoader onFinish()");
		// A null frame is skipped, but the position still advances, so one failed grab does not
		// stall the loop.
		if (frame != null) {
			MergeTest.getCaptureView(owner).addBitmap(frame);
		}
		// Advances by the step from getFrameStep; message 1 then asks the owner's handler for
		// the next round.
		MergeTest.setPosition(owner, MergeTest.getPosition(owner) + MergeTest.getFrameStep(owner));
		MergeTest.getHandler(owner).sendEmptyMessage(1);
	}
}
