/*
 * Discards the recording when message 1 arrives and drops all other messages; overriding
 * dispatchMessage also skips handleMessage and any posted callbacks.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.video.FrameQueueCamera;

public class FrameQueueCameraErrorListener extends Handler{
	final FrameQueueCamera camera;

	public FrameQueueCameraErrorListener(FrameQueueCamera camera) {
		this.camera = camera;
	}
	@Override
	public void dispatchMessage(Message msg) {
		if (msg.what == 1)
			camera.discardRecording();
	}
}
