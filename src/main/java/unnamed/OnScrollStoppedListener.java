package unnamed;

/**
 * Told when a fling of a VideoCaptureHorView has come to rest.
 */
public interface OnScrollStoppedListener {
	void onScrollStopped();
}
