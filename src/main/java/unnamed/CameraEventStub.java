package unnamed;

import me.belrinia.android.video.VideoCamera2;

/**
 * Enables the controls again (message 12) once the recorder has written the segment out.
 */
public class CameraEventStub  implements RecorderClosedListener{
	final VideoCamera2 camera;

	public CameraEventStub(VideoCamera2 camera) {
		this.camera=camera;
	}

	@Override
	public void onRecorderClosed() {
		VideoCamera2.getHandler().sendEmptyMessage(12);
	}
}
