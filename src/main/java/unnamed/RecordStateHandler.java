/*
 * Handles numbered UI messages on the handler's thread: 3 starts recording, 4 ends the current
 * segment, 6 and 12 enable controls, and 11 disables them; other values are ignored. Because
 * dispatchMessage is overridden, posted Runnables never run.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.video.ProgressView_before.State;
import me.belrinia.android.video.FrameQueueCamera;

public class RecordStateHandler extends Handler{
	final FrameQueueCamera camera;

	public RecordStateHandler(FrameQueueCamera camera) {
		this.camera = camera;
	}
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 3:
			// This guard stops a repeated message 3 from starting recording twice.
			if (!FrameQueueCamera.isRecording()) {
				FrameQueueCamera.beginRecording(camera);
			}

			return;

		// stop recording and store the finished segment
		case 4:
			// Sending 11 first disables the controls while the segment closes; message 12, sent
			// once the recorder has written the segment, enables them again.
			FrameQueueCamera.getHandler().sendEmptyMessage(11);
			FrameQueueCamera.setRecording(false);
			FrameQueueCamera.finishSegment(camera, false);

			// Example: segments of 2000 and 3000 ms give the durations [2000, 3000] and a total of
			// 5000, and the progress view puts a mark at 5000.
			FrameQueueCamera.getSegmentDurations(camera).add(FrameQueueCamera.getElapsedTime());
			FrameQueueCamera.setTotalDuration(FrameQueueCamera.getTotalDuration() + FrameQueueCamera.getElapsedTime());
			FrameQueueCamera.getProgressView(camera).setCurrentState(State.PAUSE);
			FrameQueueCamera.getProgressView(camera).markSegment((int) FrameQueueCamera.getTotalDuration());

			return;

		case 6:
			// Only the import button and the flag change here; the shutter keeps its state.
			FrameQueueCamera.setMinDurationReached(camera, true);
			FrameQueueCamera.getImportButton(camera).setEnabled(true);
			return;

		// disable the shutter and import buttons
		case 11:
			FrameQueueCamera.getShutterButton(camera).setEnabled(false);
			FrameQueueCamera.setMinDurationReached(camera, false);
			FrameQueueCamera.getImportButton(camera).setEnabled(false);
			return;

		// enable the shutter and import buttons
		case 12:
			FrameQueueCamera.getShutterButton(camera).setEnabled(true);
			FrameQueueCamera.setMinDurationReached(camera, true);
			FrameQueueCamera.getImportButton(camera).setEnabled(true);
			return;

		default:
			return;
		}
	}

}
