package unnamed;

import me.belrinia.android.video.VideoCamera2;

/**
 * Only stores the camera reference; it declares no listener methods of its own.
 */
public class CameraEventStub  implements CameraEventListener{
	final VideoCamera2 camera;

	public CameraEventStub(VideoCamera2 camera) {
		this.camera=camera;
	}

}
