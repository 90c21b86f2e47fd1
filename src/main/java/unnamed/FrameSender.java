/*
 * Runs on a worker thread while recording is on and calls handleNextFrame once per pass. It caps
 * the camera's frame queue so it cannot grow without bound.
 */
package unnamed;

import android.util.Log;

import me.belrinia.android.video.FrameQueueCamera;

public class FrameSender implements Runnable{
	final FrameQueueCamera camera;

	public FrameSender(FrameQueueCamera camera) {
		this.camera = camera;
	}
	@Override
	public void run() {
		while (FrameQueueCamera.isRecording()) {
			FrameQueueCamera.handleNextFrame(camera);
			// Once the backlog reaches one frame rate's worth (for example 15 queued at 15 fps),
			// only the head frame is kept and the rest are dropped.
			if (FrameQueueCamera.getFrameQueue(camera).size() >= FrameQueueCamera.getFrameRate()) {
				Log.d(FrameQueueCamera.getTag(), "缓存帧又满了。");
				byte[] frame = FrameQueueCamera.getFrameQueue(camera).poll();
				FrameQueueCamera.getFrameQueue(camera).clear();
				FrameQueueCamera.getFrameQueue(camera).offer(frame);
			}
		}
		Log.d(FrameQueueCamera.getTag(), "结束发送线程.");
	}
}
