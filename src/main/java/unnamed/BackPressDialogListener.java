package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.ui.VideoMediaRecorder;

/**
 * Confirm button (message 1) of VideoMediaRecorder's discard dialog: drops the recording and closes.
 */
public class BackPressDialogListener extends Handler {
	final VideoMediaRecorder activity;

	public BackPressDialogListener(VideoMediaRecorder activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		if (msg.what == 1) {
			activity.hideProgress();
			VideoMediaRecorder.getMediaObject(activity).delete();
			activity.finish();
		}
	}
}
