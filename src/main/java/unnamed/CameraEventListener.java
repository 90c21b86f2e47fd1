package unnamed;

/**
 * Told by VideoRecorder when it has closed (written out) a segment file.
 */
public interface CameraEventListener {
	void onRecorderClosed();
}
