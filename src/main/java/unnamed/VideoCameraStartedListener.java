package unnamed;

import me.belrinia.android.ui.VideoCamera;

/**
 * Starts the recording (message 3) once the recorder has opened its segment file.
 */
public class VideoCameraStartedListener implements RecorderStartedListener {
    final VideoCamera camera;

    public VideoCameraStartedListener(VideoCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onRecorderStarted() {
        VideoCamera.getHandler().sendEmptyMessage(3);
    }
}
