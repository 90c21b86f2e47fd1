/*
 * Keeps one VideoRecorder, built with null when the class loads, and returns it to every caller.
 */
package unnamed;

import me.belrinia.android.utils.VideoRecorder;

public class RecorderHolder {
	private static VideoRecorder recorder = new VideoRecorder(null);

	public static VideoRecorder getRecorder() {
		return recorder;
	}
}
