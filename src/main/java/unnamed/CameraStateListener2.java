package unnamed;

import me.belrinia.android.ui.VideoCamera;

/**
 * Keeps a reference to the camera and declares no methods itself.
 */
public class CameraStateListener2 implements CameraEventListener {
    final VideoCamera camera;

    public CameraStateListener2(VideoCamera camera) {
        this.camera = camera;
    }

}
