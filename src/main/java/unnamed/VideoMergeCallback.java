package unnamed;

import android.util.Log;

import me.belrinia.android.utils.VideoEncoder;
import me.belrinia.android.video.VideoCamera2;

public class VideoMergeCallback implements TaskCallback {
	final VideoCamera2 camera;

	public VideoMergeCallback(VideoCamera2 camera) {
		this.camera = camera;
	}
	@Override
	public void doWork() {
		 VideoEncoder.getInstance().setOnEncodeFinishedListener(camera.sourceListener);
		 // The listener is registered first so it is in place when the merge finishes. Output goes
		 // to output.mp4, the path EditorLauncher opens.
		 VideoEncoder.getInstance().videoMerger(VideoCamera2.getVideoPaths(camera),
		 VideoCamera2.getVideoDirectory(camera) + "/concat.txt",
		 VideoCamera2.getVideoDirectory(camera) + "/output.mp4");
			
	}

	@Override
	public void onPrepare() {

	}

	@Override
	public void onComplete() {
		Log.d(VideoCamera2.getTag(), "AsyncDataLoader onFinish()");
	}

}
