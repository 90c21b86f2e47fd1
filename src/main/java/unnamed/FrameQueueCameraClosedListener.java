package unnamed;

import me.belrinia.android.video.FrameQueueCamera;

/**
 * Enables the controls again (message 12) once the recorder has written the segment out.
 */
public class FrameQueueCameraClosedListener  implements RecorderClosedListener{
	final FrameQueueCamera camera;

	public FrameQueueCameraClosedListener(FrameQueueCamera camera) {
		this.camera=camera;
	}

	@Override
	public void onRecorderClosed() {
		FrameQueueCamera.getHandler().sendEmptyMessage(12);
	}
}
