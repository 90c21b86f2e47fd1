package unnamed;

/**
 * Told by VideoRecorder when it has closed (written out) a segment file.
 */
public interface RecorderClosedListener {
	void onRecorderClosed();
}
