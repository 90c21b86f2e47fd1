package unnamed;

import me.belrinia.android.video.VideoCamera2;

/**
 * Starts the recording (message 3) once the recorder has opened its segment file.
 */
public class CameraStateStub implements RecorderStartedListener{
	final VideoCamera2 camera;

	public CameraStateStub(VideoCamera2 camera) {
		this.camera=camera;
	}

	@Override
	public void onRecorderStarted() {
		VideoCamera2.getHandler().sendEmptyMessage(3);
	}
}
