package unnamed;

import android.view.MotionEvent;
import android.view.View;

import me.belrinia.android.ui.VideoMediaRecorder;

/**
 * Record button of VideoMediaRecorder: pressing starts a part (unless the cap is reached or the
 * press only cancels a pending delete), releasing stops it; a release at the cap goes on to Next.
 */
public class RecorderTouchListener implements View.OnTouchListener {
	final VideoMediaRecorder activity;

	public RecorderTouchListener(VideoMediaRecorder activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (VideoMediaRecorder.getRecorder(activity) == null)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (VideoMediaRecorder.getMediaObject(activity).getDuration() < 10000
					&& !VideoMediaRecorder.restoreRemovedPartOf(activity)) {
				VideoMediaRecorder.startRecordOf(activity);
			}
			break;
		case MotionEvent.ACTION_UP:
			v.performClick();
			if (!VideoMediaRecorder.isRecording(activity))
				return true;
			VideoMediaRecorder.stopRecordOf(activity);
			if (VideoMediaRecorder.getMediaObject(activity).getDuration() >= 10000) {
				VideoMediaRecorder.getFinishButton(activity).performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// the system took the touch away (a call, Home): the part ends as on a release
			if (VideoMediaRecorder.isRecording(activity))
				VideoMediaRecorder.stopRecordOf(activity);
			break;
		}
		return true;
	}
}
