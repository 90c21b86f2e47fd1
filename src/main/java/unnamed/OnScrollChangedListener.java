package unnamed;

/**
 * Told the new horizontal scroll position of a VideoCaptureHorView.
 */
public interface OnScrollChangedListener {
	void onScrollChanged(int x);
}
