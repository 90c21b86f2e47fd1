package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.ui.VideoMediaRecorder;

/**
 * VideoMediaRecorder's timer: message 0 redraws the progress bar every 30 ms while recording,
 * message 1 (sent for the moment the total reaches 10 s) stops the recording and goes on to Next.
 */
public class RecorderHandler extends Handler {
	final VideoMediaRecorder activity;

	public RecorderHandler(VideoMediaRecorder activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (VideoMediaRecorder.getRecorder(activity) == null || activity.isFinishing())
			return;
		switch (msg.what) {
		case 0:
			VideoMediaRecorder.getProgressView(activity).invalidate();
			if (VideoMediaRecorder.isRecording(activity))
				sendEmptyMessageDelayed(0, 30);
			break;
		case 1:
			if (VideoMediaRecorder.isRecording(activity)) {
				VideoMediaRecorder.stopRecordOf(activity);
				if (VideoMediaRecorder.getMediaObject(activity).getDuration() >= 10000)
					VideoMediaRecorder.getFinishButton(activity).performClick();
			}
			break;
		}
	}
}
