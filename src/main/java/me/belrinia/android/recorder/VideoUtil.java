package me.belrinia.android.recorder;

import me.belrinia.android.recorder.av.SessionConfig;

/**
 * Builds the recorder's session settings.
 */
public class VideoUtil {

	/**
	 * A 480x480 part (the recorder's square picture) with mono 44100 Hz audio, written to outputPath.
	 */
	public static SessionConfig create480pSessionConfig(String outputPath) {
		return new SessionConfig(outputPath, 480, 480, 44100, 1);
	}
}
