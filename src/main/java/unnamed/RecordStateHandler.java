package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.video.ProgressView_before.State;
import me.belrinia.android.video.VideoCamera2;

public class RecordStateHandler extends Handler{
	final VideoCamera2 camera;

	public RecordStateHandler(VideoCamera2 camera) {
		this.camera = camera;
	}
	@Override
	public void dispatchMessage(Message paramMessage) {
		// 3 starts recording, 4 closes a segment, 6 marks the minimum duration reached, 11 and 12
		// disable and enable the controls; anything else is ignored.
		switch (paramMessage.what) {
		case 3:
			// A repeated start message does not restart a recording already in progress.
			if (!VideoCamera2.isRecording()) {
				VideoCamera2.beginRecording(camera);
			}

			return;

		// stop recording and store the finished segment
		case 4:
			VideoCamera2.getHandler().sendEmptyMessage(11);
			VideoCamera2.setRecording(false);
			VideoCamera2.finishSegment(camera, false);

			// The segment is added to the list and to the total before markSegment, because
			// markSegment marks at the new cumulative total.
			VideoCamera2.getSegmentDurations(camera).add(Long.valueOf(VideoCamera2.getElapsedTime()));
			VideoCamera2.setTotalDuration(VideoCamera2.getTotalDuration() + VideoCamera2.getElapsedTime());
			VideoCamera2.getProgressView(camera).setCurrentState(State.PAUSE);
			VideoCamera2.getProgressView(camera).markSegment((int) VideoCamera2.getTotalDuration());

			return;

		case 6:
			VideoCamera2.setMinDurationReached(camera, true);
			VideoCamera2.getImportButton(camera).setEnabled(true);
			return;

		// disable the shutter and import buttons
		case 11:
			VideoCamera2.getShutterButton(camera).setEnabled(false);
			VideoCamera2.setMinDurationReached(camera, false);
			VideoCamera2.getImportButton(camera).setEnabled(false);
			return;

		// enable the shutter and import buttons
		case 12:
			VideoCamera2.getShutterButton(camera).setEnabled(true);
			VideoCamera2.setMinDurationReached(camera, true);
			VideoCamera2.getImportButton(camera).setEnabled(true);
			return;

		default:
			return;
		}
	}

}
