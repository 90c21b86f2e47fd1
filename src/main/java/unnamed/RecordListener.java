/*
 * Callback for the start of a recording and for changes in whether recording is active.
 */
package unnamed;

public interface RecordListener {
	void onRecordStart();
	void onRecordingChanged(boolean recording);
}
