package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import me.belrinia.android.R;
import me.belrinia.android.ui.VideoCamera;
import me.belrinia.android.utils.VideoRecorder;

/**
 * Closes VideoCamera's current segment file off the main thread. A segment under 1 s is dropped
 * with a toast; at the end of the video the editor opens.
 */
public class SegmentFinishTask extends AsyncTask<Void, Void, Void> {
	final VideoCamera camera;
	private final boolean isVideoEnd;

	public SegmentFinishTask(VideoCamera camera, boolean isVideoEnd) {
		this.camera = camera;
		this.isVideoEnd = isVideoEnd;
	}

	@Override
	protected Void doInBackground(Void... params) {
		VideoRecorder.getInstance().setClosedListener(camera.recorderClosedListener);
		VideoRecorder.getInstance().closeRecorder();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (VideoCamera.getLastRecordTime() < 1000) {
			Toast.makeText(camera, camera.getString(R.string.toast_record_less_1s), Toast.LENGTH_SHORT).show();
			VideoCamera.deleteLastSegment(camera);
		}
		VideoCamera.setSavedFrames(camera, null);
		VideoCamera.setRecordStartTime(0);
		VideoCamera.setLastRecordTime(0);
		if (isVideoEnd) {
			VideoCamera.setActive(false);
			VideoCamera.editVideos(camera);
		}
	}
}
