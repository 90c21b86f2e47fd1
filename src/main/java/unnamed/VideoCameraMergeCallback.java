/*
 * Merges the recorded segment files into the camera's output path during the task's work step,
 * passing a concat.txt path inside the camera's file directory. onPrepare does nothing, and
 * onComplete only logs.
 */
package unnamed;

import android.util.Log;

import me.belrinia.android.ui.VideoCamera;
import me.belrinia.android.utils.VideoEncoder;

public class VideoCameraMergeCallback implements TaskCallback {
    final VideoCamera camera;

    public VideoCameraMergeCallback(VideoCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void doWork() {
        // The listener is set before the merge starts, so the camera hears when encoding finishes.
        VideoEncoder.getInstance().setOnEncodeFinishedListener(camera.encodeFinishedListener);
        VideoEncoder.getInstance().videoMerger(VideoCamera.getSegmentPaths(camera), VideoCamera.getFileDirectory(camera) + "/concat.txt",
                VideoCamera.getOutputPath(camera));
    }

    @Override
    public void onComplete() {
        Log.d(VideoCamera.getTag(), "AsyncDataLoader onFinish()");
    }
}
