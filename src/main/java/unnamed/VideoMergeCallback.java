/*
 * A task callback whose work step hands the recorded segment paths to the shared VideoEncoder,
 * which merges them into output.mp4 in the video directory using concat.txt there. onPrepare does
 * nothing and onComplete only logs.
 */
package unnamed;

import android.util.Log;

import me.belrinia.android.utils.VideoEncoder;
import me.belrinia.android.video.FrameQueueCamera;

public class VideoMergeCallback implements TaskCallback {
	final FrameQueueCamera camera;

	public VideoMergeCallback(FrameQueueCamera camera) {
		this.camera = camera;
	}
	@Override
	public void doWork() {
		 // The finish listener is registered before the merge starts, so it is in place when the
		 // merge completes.
		 VideoEncoder.getInstance().setOnEncodeFinishedListener(camera.encodeFinishedListener);
		 VideoEncoder.getInstance().videoMerger(FrameQueueCamera.getVideoPaths(camera),
		 FrameQueueCamera.getVideoDirectory(camera) + "/concat.txt",
		 FrameQueueCamera.getVideoDirectory(camera) + "/output.mp4");
			
	}

	@Override
	public void onPrepare() {

	}

	@Override
	public void onComplete() {
		Log.d(FrameQueueCamera.getTag(), "AsyncDataLoader onFinish()");
	}

}
