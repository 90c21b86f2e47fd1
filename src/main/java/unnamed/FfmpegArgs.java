/*
 * Returns fixed ffmpeg option strings, each with a leading space so it can be appended to a
 * command line.
 */
package unnamed;

import android.annotation.SuppressLint;

@SuppressLint("InlinedApi")
public class FfmpegArgs {
	public static String getLogArgs(){
		return " -d stdout -loglevel verbose";
	}
	public static String getEncodeArgs(){
		return " -pix_fmt yuv420p -vcodec libx264 -profile:v baseline -preset ultrafast";
	}
}
