/*
 * Keeps one VideoEncoder, built with null when the class loads, and returns it to every caller.
 */
package unnamed;

import me.belrinia.android.utils.VideoEncoder;

public class EncoderHolder {
	private static VideoEncoder encoder = new VideoEncoder(null);

	public static VideoEncoder getEncoder() {
		return encoder;
	}
}
