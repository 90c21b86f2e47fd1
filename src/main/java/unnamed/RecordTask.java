/*
 * Closes the shared VideoRecorder on a background thread. Then, on the UI thread, it drops a
 * segment shorter than one second, resets the timing for the segment, and starts the import if
 * asked to.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import me.belrinia.android.R;
import me.belrinia.android.utils.VideoRecorder;
import me.belrinia.android.video.FrameData;
import me.belrinia.android.video.FrameQueueCamera;

public class RecordTask extends AsyncTask<Void, Integer, Void> {
	final FrameQueueCamera camera;
	private boolean saveOnFinish;

	public RecordTask(FrameQueueCamera camera,boolean saveOnFinish) {
		this.camera = camera;
		this.saveOnFinish = saveOnFinish;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected Void recordInBackground(Void... params) {
		// The closed listener is set before closeRecorder, so it is in place when the close
		// finishes.
		VideoRecorder.getInstance().setClosedListener(camera.recorderClosedListener);
		VideoRecorder.getInstance().closeRecorder();
		return null;
	}
	protected void finishRecording(Void result) {
		// Example: an elapsed time of 800 ms shows the toast and removes the last segment; 1000 ms
		// or more keeps it.
		if(FrameQueueCamera.getElapsedTime() < 1000){
			Toast.makeText(camera, camera.getString(R.string.toast_record_less_1s),
					Toast.LENGTH_SHORT).show();
			FrameQueueCamera.removeLastSegment(camera);
		}
		
		// The saved frames and timers are cleared, so the next segment starts from zero.
		FrameQueueCamera.setSavedFrames(camera, null);
		FrameQueueCamera.setStartTime(0);	
		FrameQueueCamera.setElapsedTime(0);
		// When saveOnFinish is set, the screen is marked not resumed before the import starts.
		if(saveOnFinish){
			FrameQueueCamera.setResumed(false);
			FrameQueueCamera.startImport(camera);
		}
	}
	protected void onProgressValues(Integer... values) {
	};

	@Override
	protected Void doInBackground(Void... params) {
		return recordInBackground(params);
	}
	@Override
	protected void onPostExecute(Void result) {
		finishRecording(result);
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		onProgressValues(values);
	}
}
