package unnamed;

import me.belrinia.android.ui.VideoCamera;

/**
 * Enables the controls again (message 12) once the recorder has written the segment out.
 */
public class CameraStateListener2 implements RecorderClosedListener {
    final VideoCamera camera;

    public CameraStateListener2(VideoCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onRecorderClosed() {
        VideoCamera.getHandler().sendEmptyMessage(12);
    }
}
