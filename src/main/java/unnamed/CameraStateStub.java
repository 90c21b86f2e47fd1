package unnamed;

import me.belrinia.android.video.VideoCamera2;

/**
 * Only stores the camera reference; it declares no listener methods of its own.
 */
public class CameraStateStub implements CameraStateListener{
	final VideoCamera2 camera;

	public CameraStateStub(VideoCamera2 camera) {
		this.camera=camera;
	}

}
