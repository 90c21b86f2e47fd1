/*
 * Restarts the VideoCamera's camera controller when message 1 arrives, and ignores every other
 * message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.ui.VideoCamera;

public class CameraStartHandler extends Handler {
    final VideoCamera camera;

    public CameraStartHandler(VideoCamera camera) {
        this.camera = camera;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (msg.what == 1) {
            CameraController.restart(VideoCamera.getCameraController(camera));
        }
    }
}
