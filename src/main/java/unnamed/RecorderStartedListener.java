package unnamed;

/**
 * Told by VideoRecorder when it has started a segment file and takes frames.
 */
public interface RecorderStartedListener {
	void onRecorderStarted();
}
