/*
 * Callback that takes an int status when an encode finishes.
 */
package unnamed;

public interface OnEncodeFinishedListener {
	void onEncodeFinished(int status);
}
