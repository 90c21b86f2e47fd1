package unnamed;

import android.util.Log;

import me.belrinia.android.video.VideoCamera2;

public class FrameSender implements Runnable{
	final VideoCamera2 camera;

	public FrameSender(VideoCamera2 camera) {
		this.camera = camera;
	}
	@Override
	public void run() {
		while (VideoCamera2.isRecording()) {
			VideoCamera2.handleNextFrame(camera);
			// Once the queue holds a frame rate's worth of frames, all but the head frame are
			// dropped, so the backlog never grows past that.
			if (VideoCamera2.getFrameQueue(camera).size() >= VideoCamera2.getFrameRate()) {
				Log.d(VideoCamera2.getTag(), "缓存帧又满了。");
				byte[] bsTemp = VideoCamera2.getFrameQueue(camera).poll();
				VideoCamera2.getFrameQueue(camera).clear();
				VideoCamera2.getFrameQueue(camera).offer(bsTemp);
			}
		}
		Log.d(VideoCamera2.getTag(), "结束发送线程.");
	}
}
