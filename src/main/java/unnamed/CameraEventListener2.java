package unnamed;

import me.belrinia.android.ui.VideoCamera;

/**
 * Keeps a reference to the camera and declares no methods itself.
 */
public class CameraEventListener2 implements CameraStateListener {
    final VideoCamera camera;

    public CameraEventListener2(VideoCamera camera) {
        this.camera = camera;
    }

}
