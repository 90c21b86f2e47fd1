package unnamed;

import me.belrinia.android.ui.VideoCamera;

/**
 * Enables the controls again (message 12) once the recorder has written the segment out.
 */
public class VideoCameraClosedListener implements RecorderClosedListener {
    final VideoCamera camera;

    public VideoCameraClosedListener(VideoCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onRecorderClosed() {
        VideoCamera.getHandler().sendEmptyMessage(12);
    }
}
