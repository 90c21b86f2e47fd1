package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.ui.VideoCamera;

/**
 * Confirm button (message 1) of VideoCamera's camera error dialog: drops the video and closes.
 */
public class CameraErrorDialogListener extends Handler {
	final VideoCamera camera;

	public CameraErrorDialogListener(VideoCamera camera) {
		this.camera = camera;
	}

	@Override
	public void dispatchMessage(Message msg) {
		if (msg.what == 1)
			camera.discardAndFinish();
	}
}
