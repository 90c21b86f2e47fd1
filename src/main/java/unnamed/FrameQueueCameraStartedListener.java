package unnamed;

import me.belrinia.android.video.FrameQueueCamera;

/**
 * Starts the recording (message 3) once the recorder has opened its segment file.
 */
public class FrameQueueCameraStartedListener implements RecorderStartedListener{
	final FrameQueueCamera camera;

	public FrameQueueCameraStartedListener(FrameQueueCamera camera) {
		this.camera=camera;
	}

	@Override
	public void onRecorderStarted() {
		FrameQueueCamera.getHandler().sendEmptyMessage(3);
	}
}
