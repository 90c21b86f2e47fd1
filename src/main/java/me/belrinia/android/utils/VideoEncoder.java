/*
 * Builds ffmpeg command lines for merging, trimming with rescaling, image-to-video, mirroring and
 * cross-fade jobs, and runs them through a native encoder library loaded with the class. Each job
 * puts its arguments, starting with "ffmpeg", into a list and turns that list into a String array.
 * It then hands the array to encoder, which calls the native Encoder on the object from
 * getInstance. nativeExecFinished releases that same object's native state and then calls its
 * finish listener with the result, so a listener only takes effect when it is set on the
 * getInstance object.
 */
package me.belrinia.android.utils;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.EncoderHolder;
import unnamed.OnEncodeFinishedListener;

public class VideoEncoder {
	private static final String TAG = VideoEncoder.class.getSimpleName();
	/**
	 * No Java code in this class reads or writes it.
	 */
	private int mNativeContext;
	/**
	 * nativeExecFinished reads this through getInstance(), not through this, so only the listener
	 * set on that object is called.
	 */
	private OnEncodeFinishedListener mEncodeFinishedListener;

	static {
		System.loadLibrary("stlport_shared");
		System.loadLibrary("ffmpeg");
		System.loadLibrary("encoder");
		// native_init is implemented in one of the libraries, so it can only run after they are
		// loaded; calling it earlier throws UnsatisfiedLinkError. It runs once, when the class is
		// initialized.
		native_init();
	}

	private native void native_setup();

	private native void release();

	private native int Encoder(String[] ffmpegCMD);

	private native int EncoderProgress(int progress);

	private final native void native_finalize();

	private static native void native_init();

	/**
	 * Every construction, including through the public constructor, runs native_setup once for the
	 * new object.
	 */
	private VideoEncoder() {
		native_setup();
	}

	/**
	 * Runs the private constructor's native_setup; the argument is not read.
	 */
	public VideoEncoder(VideoEncoder encoder) {
		this();
	}

	/**
	 * Returns whatever EncoderHolder.getEncoder supplies; encoder and nativeExecFinished both act
	 * on that object.
	 */
	public static VideoEncoder getInstance() {
		return EncoderHolder.getEncoder();
	}

	/**
	 * The native state is released before the listener is called, so the listener runs after
	 * release; with no listener set, the result is dropped.
	 */
	public static void nativeExecFinished(int result) {
		Log.d(TAG, "nativeExecFinished()");
		getInstance().release();
		if (getInstance().mEncodeFinishedListener != null) {
			getInstance().mEncodeFinishedListener.onEncodeFinished(result);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// native_finalize runs first, and the finally block makes super.finalize run even when the
		// native call throws.
		try {
			native_finalize();
		} finally {
			super.finalize();
		}
	}

	protected int encoderProgress(final int time) {
		return EncoderProgress(time);
	}

	/**
	 * Calls Encoder on the getInstance() object rather than on this, and passes the native return
	 * code back unchanged.
	 */
	protected int encoder(String[] ffmpegCMD) {
		return getInstance().Encoder(ffmpegCMD);
	}

	public void setOnEncodeFinishedListener(OnEncodeFinishedListener l) {
		this.mEncodeFinishedListener = l;
	}

	public int FFmpegRun(String ffmpegStr) {

		// The string is split on single spaces, so a path containing a space becomes two
		// arguments, and two spaces in a row leave an empty one. "ffmpeg -i a.mp4 out.mp4" gives
		// four elements, while "-i  a" gives "-i", "" and "a".
		String[] ffmpegCMD = ffmpegStr.split(" ");
		DebugLog.log("ffmpegStr = " + ffmpegStr);

		return encoder(ffmpegCMD);
	}

	/**
	 * Passes time to the native EncoderProgress and returns its result unchanged.
	 */
	public int FFmpegProgress(int time) {
		return encoderProgress(time);
	}

	public int FFmpegRun(String[] cmds) {
		DebugLog.log("ffmpegStr = " + cmds);
		return encoder(cmds);
	}

	/**
	 * 视频长短不同合成
	 * 
	 * @param videoPaths
	 *            需要合成的视频
	 * @param output
	 *            输出的视频
	 */
	public void videoMergerCode(ArrayList<String> videoPaths, String output) {
		// Re-encodes through the concat filter so that videos of different lengths can be joined;
		// the return code from encoder is dropped.
		ArrayList<String> cmds = new ArrayList<String>();
		final int n = videoPaths.size();
		cmds.add("ffmpeg");
		cmds.add("-y");
		for (int i = 0; i < n; i++) {
			cmds.add("-i");
			cmds.add(videoPaths.get(i));
		}
		cmds.add("-filter_complex");
		// one video and one audio stream label per input
		StringBuilder filter = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// For two inputs the graph reads "[0:v] [0:a:0] [1:v] [1:a:0] concat=n=2:v=1:a=1 [v]
			// [a]". Each input gives its video and its first audio stream, so every input must
			// have an audio stream.
			filter.append("[" + i + ":v] [" + i + ":a:0] ");
		}
		filter.append("concat=n=" + n + ":v=1:a=1 [v] [a]");
		cmds.add(filter.toString());
		// The two -map options send only the filter outputs [v] and [a] to the output file.
		cmds.add("-map");
		cmds.add("[v]");
		cmds.add("-map");
		cmds.add("[a]");
		cmds.add(output);

		final String[] cmdArray = new String[cmds.size()];
		for (int i = 0; i < cmdArray.length; i++) {
			cmdArray[i] = cmds.get(i);
		}
		encoder(cmdArray);
	}

	/**
	 * 视频长短相同的合成
	 * 
	 * @param videoPaths
	 *            需要合成的视频
	 * @param inputTxt
	 *            视频列表文件
	 * @param output
	 *            输出的视频
	 */
	public int videoMerger(ArrayList<String> videoPaths, String inputTxt,
			String output) {
		ArrayList<String> cmds = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		final int n = videoPaths.size();
		for (int i = 0; i < n; i++) {
			// For the paths /a/1.mp4 and /a/2.mp4 the list file reads "file /a/1.mp4", a newline,
			// then "file /a/2.mp4", with no trailing newline.
			builder.append("file " + videoPaths.get(i));
			if (i + 1 < n) {
				builder.append("\n");
			}
		}
		// The list must be written before encoder runs, because ffmpeg reads it as the -i input.
		AppUtils.saveTextFile(inputTxt, builder);
		cmds.add("ffmpeg");
		cmds.add("-y");
		cmds.add("-f");
		cmds.add("concat");
		// The list names absolute paths, which the concat demuxer only takes with safe off.
		cmds.add("-safe");
		cmds.add("0");
		cmds.add("-i");
		cmds.add(inputTxt);
		// Stream copy joins the files without re-encoding, so the listed files need matching
		// codecs and stream parameters.
		cmds.add("-c");
		cmds.add("copy");
		// The aac_adtstoasc audio bitstream filter rewrites ADTS-framed AAC into the form the MP4
		// output stores.
		cmds.add("-absf");
		cmds.add("aac_adtstoasc");
		cmds.add(output);

		final String[] cmdArray = new String[cmds.size()];
		for (int i = 0; i < cmdArray.length; i++) {
			cmdArray[i] = cmds.get(i);
		}
		return encoder(cmdArray);
	}

	/**
	 * 视频转视频
	 * 
	 * @param startTime
	 *            视频开始时间点
	 * @param length
	 *            裁剪视频长度
	 * @param inputVideo
	 *            输入视频
	 * @param output
	 *            输出的视频
	 */
	public void VideoVideo(String startTime, String length, String inputVideo,
			String output) {
		ArrayList<String> cmds = new ArrayList<String>();
		cmds.add("ffmpeg");
		cmds.add("-y");
		cmds.add("-i");
		cmds.add(inputVideo);
		// Placed after -i, -ss seeks in the output: ffmpeg decodes from the start and discards
		// frames before startTime, then -t keeps length from there.
		cmds.add("-ss");
		cmds.add(startTime);
		cmds.add("-t");
		cmds.add(length);
		cmds.add("-vf");
		// When the aspect ratio is above 1, the width becomes 480; otherwise the height does. The
		// other side follows the aspect ratio, rounded to an even size as libx264 needs (no fixed
		// output size follows to stretch it).
		cmds.add("scale='if(gt(a,1),480,-2)':'if(gt(a,1),-2,480)'");
		cmds.add("-c:a");
		cmds.add("aac");
		// -strict -2 lets ffmpeg use its aac encoder where that encoder is flagged experimental.
		cmds.add("-strict");
		cmds.add("-2");
		cmds.add("-c:v");
		cmds.add("libx264");
		cmds.add("-pix_fmt");
		cmds.add("yuv420p");
		cmds.add("-shortest");
		cmds.add(output);

		final String[] cmdArray = AppUtils.toStringArray(cmds);
		encoder(cmdArray);
	}

	/**
	 * 图片转视频
	 * 
	 * @param inputRoot
	 *            输入图片根目录
	 * @param output
	 *            输出的视频
	 */
	public void VideoImage(String inputRoot, String output) {
		ArrayList<String> cmds = new ArrayList<String>();
		cmds.add("ffmpeg");
		cmds.add("-y");
		cmds.add("-framerate");
		cmds.add("1");
		cmds.add("-i");
		// ffmpeg fills %4d with a zero-padded four-digit index, so the frames are read as
		// img0000.png, img0001.png and so on, the same names VideoFade uses.
		cmds.add(inputRoot + File.separator + "img%4d.png");
		cmds.add("-s");
		// -s scales every frame to 480x480 whatever the image's aspect ratio.
		cmds.add("480x480");
		cmds.add("-c:v");
		cmds.add("libx264");
		cmds.add("-pix_fmt");
		cmds.add("yuv420p");
		// At input rate 1 each image lasts one second, and -r 30 repeats it into 30 output frames
		// of that second.
		cmds.add("-r");
		cmds.add("30");
		cmds.add("-shortest");
		cmds.add(output);

		final String[] cmdArray = new String[cmds.size()];
		for (int i = 0; i < cmdArray.length; i++) {
			cmdArray[i] = cmds.get(i);
		}
		encoder(cmdArray);
	}

	/**
	 * 视频分两段
	 * 
	 * @param input
	 *            输入的视频
	 * @param output
	 *            输出的视频
	 */
	public void VideoSplit(String input, String output) {
		ArrayList<String> cmds = new ArrayList<String>();
		cmds.add("ffmpeg");
		cmds.add("-y");
		cmds.add("-i");
		cmds.add(input);
		cmds.add("-vf");
		// The top half of each frame is cropped, flipped upside down and laid over the bottom half
		// from row H/2 down. For a 480x480 input, rows 240 to 479 mirror rows 0 to 239, and the
		// frame size stays the same.
		cmds.add("split [main][tmp]; [tmp] crop=iw:ih/2:0:0, vflip [flip]; [main][flip] overlay=0:H/2");
		cmds.add(output);

		final String[] cmdArray = new String[cmds.size()];
		for (int i = 0; i < cmdArray.length; i++) {
			cmdArray[i] = cmds.get(i);
		}
		encoder(cmdArray);
	}

	/**
	 * 视频渐变
	 * 
	 * @param inputRoot
	 *            图片序列文件夹
	 * @param output
	 *            输出的视频
	 */
	public void VideoFade(String inputRoot, String output) {
		ArrayList<String> cmds = new ArrayList<String>();
		cmds.add("ffmpeg");
		cmds.add("-y");
		// -loop 1 turns each still into an endless stream, so -t 4 is what ends the output.
		cmds.add("-loop");
		cmds.add("1");
		cmds.add("-i");
		cmds.add(inputRoot + File.separator + "img0000.png");
		cmds.add("-loop");
		cmds.add("1");
		cmds.add("-i");
		cmds.add(inputRoot + File.separator + "img0001.png");
		cmds.add("-loop");
		cmds.add("1");
		cmds.add("-i");
		cmds.add(inputRoot + File.separator + "img0002.png");
		// One graph chains the fades into the single output stream: the second image fades in
		// over the first second, then the third over the next, each weight going from 0 to 1.
		cmds.add("-filter_complex");
		// In blend, A is the first labelled input and B the second. At T = 0.5 the first stage is
		// half img0000 and half img0001; at T = 1.5 the second stage is half that result and half
		// img0002. From T = 2 to the 4-second end only img0002 shows, and blend needs the three
		// images at the same size.
		cmds.add("[1:v][0:v]blend=all_expr='A*(if(gte(T,1),1,T))+B*(1-(if(gte(T,1),1,T)))'[fade];"
				+ "[2:v][fade]blend=all_expr='A*(if(gte(T,2),1,max(T-1,0)))+B*(1-(if(gte(T,2),1,max(T-1,0))))'");
		cmds.add("-s");
		cmds.add("480x480");
		cmds.add("-t");
		cmds.add("4");
		cmds.add("-c:v");
		cmds.add("libx264");
		cmds.add("-pix_fmt");
		cmds.add("yuv420p");
		cmds.add(output);

		final String[] cmdArray = new String[cmds.size()];
		for (int i = 0; i < cmdArray.length; i++) {
			cmdArray[i] = cmds.get(i);
		}
		encoder(cmdArray);
	}

}
