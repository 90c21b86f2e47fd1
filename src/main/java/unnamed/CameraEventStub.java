package unnamed;

import me.belrinia.android.video.FrameQueueCamera;

/**
 * Enables the controls again (message 12) once the recorder has written the segment out.
 */
public class CameraEventStub  implements RecorderClosedListener{
	final FrameQueueCamera camera;

	public CameraEventStub(FrameQueueCamera camera) {
		this.camera=camera;
	}

	@Override
	public void onRecorderClosed() {
		FrameQueueCamera.getHandler().sendEmptyMessage(12);
	}
}
