/*
 * Records a video as a series of segments from the old Android Camera preview. Frames handed to
 * offerVideoFrame wait in a bounded queue. processNextFrame rotates each frame to portrait and
 * keeps it, while the frame kept on the previous call is cropped to a 480-row band and encoded by
 * the VideoRecorder singleton. Segment paths and durations build up in parallel lists: the delete
 * button removes from their ends after a two-tap confirmation, while the back and import buttons
 * discard the session or merge it. Camera setup, encoding and UI state changes run in helper
 * classes that are handed this activity and reach its private state through the static accessors
 * at the end of the class.
 */
package me.belrinia.android.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import me.belrinia.android.R;
import me.belrinia.android.utils.VideoRecorder;
import me.belrinia.android.video.ProgressView_before.State;

import unnamed.AppUtils;
import unnamed.AudioCaptureRunnable;
import unnamed.RecorderClosedListener;
import unnamed.FrameQueueCameraClosedListener;
import unnamed.CameraPreviewView;
import unnamed.RecorderStartedListener;
import unnamed.FrameQueueCameraStartedListener;
import unnamed.FrameQueueCameraErrorListener;
import unnamed.CommonUtils;
import unnamed.UiUtils;
import unnamed.EditorLauncher;
import unnamed.EncoderConfig;
import unnamed.FrameSender;
import unnamed.FrameQueueCameraDiscardListener;
import unnamed.OnEncodeFinishedListener;
import unnamed.PreviewSetupTask;
import unnamed.ProgressTask;
import unnamed.RecordListener;
import unnamed.RecordStateHandler;
import unnamed.RecordTask;
import unnamed.SizeWidthComparator;
import unnamed.TaskCallback;
import unnamed.VideoMergeCallback;

/**
 * Older segment recorder: the camera's preview frames wait in a queue that a FrameSender thread
 * empties, turning each upright, cutting it square and handing it to the VideoRecorder.
 */
@SuppressLint("HandlerLeak")
public class FrameQueueCamera extends Activity implements RecordListener,
		View.OnClickListener, View.OnTouchListener {
	private final static String TAG = FrameQueueCamera.class.getSimpleName();
	private CameraPreviewView preview;
	/**
	 * Static, like the timing fields below, so the value is shared by every instance and is read
	 * through static accessors by helper classes and worker threads.
	 */
	private static boolean recording = false;
	private Camera camera;
	private String videoDirectory = null;
	private String videoPath = null;
	private Thread audioThread;
	private AudioCaptureRunnable audioTask;

    /** 是否打开闪光灯. */
	private boolean flashOn = false;
	/**
	 * Default only; setupRecorder replaces this value, and frameRate, with the values from the
	 * encoder config.
	 */
	private static int audioSampleRate = 44100;
	private static boolean resumed = false;
	private Button flashButton = null;

	private Button switchCameraButton = null;

	/**
	 * Wall-clock time in milliseconds at which the current segment started; processNextFrame
	 * measures elapsedTime from it.
	 */
	private static long startTime = 0;
	private static long elapsedTime = 0;
	/**
	 * Sum of the finished segments' durations. processNextFrame adds elapsedTime to it before
	 * comparing with minDuration (3000 ms) and maxDuration (8000 ms), and discardLastSegment
	 * subtracts the removed segment's entry.
	 */
	private static long totalDuration = 0;
	private static int frameRate = 15;
	private static int maxDuration = 8000;
	private static int minDuration = 3000;
	/** 是否已达到最短录制时长. */
	private boolean minDurationReached = false;

    /** 是否启动预览. */
	private boolean previewing = false;

	private int profile = CamcorderProfile.QUALITY_HIGH;
    /** 相机预览宽度. */
	private int previewWidth = 480;
    /** 屏幕宽度. */
	private int screenWidth = 480;
	/** 预览高度. */
	private int previewHeight = 480;
	private Parameters cameraParameters = null;
    /** 当前相机 id. */
	private int cameraId = -1;
	/**
	 * -1 means the preview size is chosen by height; any other value is an index into the sorted
	 * size list, clamped to its last entry.
	 */
	private int previewSizeIndex = -1;
    /** 前置或者后置相机 0-for back and 1-for front . */
	private int facing = CameraInfo.CAMERA_FACING_BACK;
	private RelativeLayout cameraContainer = null;
	/**
	 * Used only as a monitor: processNextFrame holds it while encoding the kept frame and
	 * replacing savedFrames.
	 */
	private final int[] frameLock = new int[0];

    /** 用作同步锁的对象. */
	private final int[] audioLock = new int[0];
	/**
	 * Holds the last rotated frame with its elapsed time. Because its bytes start as null, the
	 * first processNextFrame call only stores a frame and encodes nothing.
	 */
	private FrameData savedFrames = new FrameData(null, 0);

    /** 已经录制的总片段数. */
	private int segmentCount = 0;

    /** 所有录制片段的存储路径. */
	private ArrayList<String> videoPaths = new ArrayList<String>();

    /** 所有录制片段的时长记录. */
	private ArrayList<Long> segmentDurations = new ArrayList<Long>();

    /** 是否处于待删除最后一个片段的状态. */
	private boolean deleteArmed = false;
	private long lastFrameTime = 0;
	private long frameStartTime = 0;

    /** 活动的可点击性 true-点击 false-不可点击. */
	private boolean touchable = false;

    /** 发送帧数据的线程thread. */
	private Thread recordThread = null;

    /** 待发送的帧数据队列. */
	private BlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(18);

	/**
	 * Static and replaced by createHandler on each onCreate, so getHandler returns the handler of
	 * the most recently created instance.
	 */
	private static Handler mHandler;
	private ProgressView_before progressView;
	Runnable frameTask = new FrameSender(this);
	private ShutterButton shutterButton;
	private ImageView actionButton;
	private ImageView importButton;

	private TaskCallback mergeCallback = new VideoMergeCallback(this);

    /** 编码完成的回调. */
	public OnEncodeFinishedListener encodeFinishedListener = new EditorLauncher(this);
	RecorderStartedListener recorderStartedListener = new FrameQueueCameraStartedListener(this);
	public RecorderClosedListener recorderClosedListener = new FrameQueueCameraClosedListener(this);

    /** 启动拍摄. */
	private void startRecording() {
		// startTime is set before the flag flips because processNextFrame derives elapsedTime from
		// it as soon as isRecording returns true.
		FrameQueueCamera.startTime = System.currentTimeMillis();
		setRecording(true);
		updateActionButtonState();
		// A new thread is started on every call; the previous recordThread reference is
		// overwritten, not joined.
		recordThread = new Thread(frameTask);
		recordThread.start();
		this.progressView.setCurrentState(State.START);
	}

    /** 更新Action按钮状态（删除或拍摄）. */
	private void updateActionButtonState() {
		if (isRecording()) {
			if (actionButton != null) {
				actionButton.setEnabled(false);
			}
		} else {
			if (actionButton != null) {
				actionButton.setEnabled(true);
			}
		}
	}

    /** 导入视频. */
	private void importVideo() {
		new ProgressTask(this, mergeCallback, true).execute();
	}

	private void showCameraErrorDialog() {
		UiUtils.showDialog(this,"提示", "部分用户示例相机无法启动，请到系统设置或360安全卫士等管理软件开启相机权限，或重启手机。如有其它问题，记得及时反馈给我们哦~", null, 1, null,null, new FrameQueueCameraErrorListener(this));
	}

	public static void setStartTime(long startTime) {
		FrameQueueCamera.startTime = startTime;
	}

	private void deleteVideoFile(String path) {
		Log.v(TAG, "Deleting video " + path);
		File file = new File(path);
		// A failed delete is only logged; discardLastSegment still removes the path from its
		// lists.
		boolean deleted = file.delete();
		if (!deleted) {
			Log.v(TAG, "Could not delete " + path);
		}
	}

	public static boolean isRecording() {
		return recording;
	}

	private byte[] rotateNv21(byte[] input, int width, int height) {
		// Turns an NV21 frame a quarter turn clockwise, so the result is height wide and width
		// tall; a 640x480 frame gives 480x640 in 460800 bytes.
		byte[] output = new byte[width * height * 3 / 2];
		int i = 0;
		// Luma: output row x is source column x read from the bottom row upward, so the pixel at
		// row r, column c lands at row c, column height-1-r.
		for (int x = 0; x < width; x++) {
			for (int y = height - 1; y >= 0; y--) {
				output[i] = input[y * width + x];
				i++;
			}
		}

		// Chroma is written backwards from the last byte, taking source columns from the right in
		// pairs. Byte x is written before byte x-1, so each interleaved pair keeps its order after
		// the reversal.
		i = width * height * 3 / 2 - 1;
		for (int x = width - 1; x > 0; x = x - 2) {
			for (int y = 0; y < height / 2; y++) {
				output[i] = input[(width * height) + (y * width) + x];
				i--;
				output[i] = input[(width * height) + (y * width) + (x - 1)];
				i--;
			}
		}

		return output;
	}

	public static void setRecording(boolean val) {
		recording = val;
	}

	public static Handler getHandler() {
		return mHandler;
	}

	private void putVideoFrame(byte[] frame) {
		// Frames that arrive while not recording are dropped here, so nothing builds up in the
		// queue between segments.
		if (!isRecording()) {
            Log.d(TAG, "putVideoFrame.已经没有显示视频了。");
			return;
		}
        Log.d(TAG, "putVideoFrame.");
		// offer never blocks the camera side: when all 18 slots are taken (about 1.2 s at 15 fps)
		// the frame is dropped, and offer's false result is ignored.
		frameQueue.offer(frame);
	}

	/**
	 * Keeps a vertically centred band of bandHeight rows from a width x height NV21 frame. With
	 * width 480, height 640 and bandHeight 480, start is 80, luma rows 80 to 559 are copied, and
	 * the result is 480*480*3/2 = 345600 bytes. bandHeight must not exceed height.
	 */
	public byte[] cropNv21(byte[] input, int width, int height, int bandHeight) {
		byte[] output = new byte[width * bandHeight * 3 / 2];
		int i = 0;
		int start = (height - bandHeight) / 2;
		for (int y = start; y < start + bandHeight; y++) {
			for (int x = 0; x < width; x++) {
				output[i] = input[y * width + x];
				i++;
			}
		}

		// The chroma plane starts at row height and has half as many rows, so the band begins
		// start/2 rows into it and spans bandHeight/2 rows; in the 480x640 example that is rows
		// 680 to 919 of the buffer.
		start = height + (start / 2);
		for (int y = start; y < start + bandHeight / 2; y++) {
			for (int x = 0; x < width; x++) {
				output[i] = input[y * width + x];
				i++;
			}
		}

		return output;
	}

    /** 处理当前的帧数据. */
	private void processNextFrame() {
        // poll returns at once, with null if the queue is empty; the null branch then sleeps one
        // 67 ms slot so the caller's loop does not spin.
        byte[] frame = this.frameQueue.poll();
        Log.d(TAG, "data:" + frame);

		if (frame != null) {
			synchronized (frameLock) {

                long start = System.currentTimeMillis();

				// The frame encoded here is the one kept on the previous call, not the one just
				// polled. The polled frame is rotated below and kept for the next call, so
				// encoding runs one frame behind capture.
				if (isRecording() && (savedFrames != null && savedFrames.getFrameBytes() != null)) {
					// One frame interval is subtracted: at 15 fps, (long)(1000.0 / 15) is 66, so a
					// frame handled 1000 ms after startTime gets an elapsedTime of 934.
					elapsedTime = (System.currentTimeMillis() - startTime)
							- (long) (1000.0 / frameRate);

					// Sent on every frame past the threshold until something sets
					// minDurationReached through setMinDurationReached; this method never sets it.
					if (!minDurationReached
							&& (elapsedTime + totalDuration) >= minDuration) {
						mHandler.sendEmptyMessage(6);
					}

					if ((elapsedTime + totalDuration) >= maxDuration) {
						// Pending 3 and 4 messages are removed first, so this path leaves at most
						// one 4 queued even though the check repeats on every frame past the
						// limit.
						mHandler.removeMessages(3);
						mHandler.removeMessages(4);
						if (isRecording()) {
							mHandler.sendEmptyMessage(4);
						}
					}

					// Width and height are swapped because the kept frame is already rotated: a
					// 640x480 preview is kept as 480 wide and 640 tall, and the 480-row band turns
					// it into 480x480.
					byte[] output = cropNv21(savedFrames.getFrameBytes(), 
                            previewHeight, previewWidth, 480);
					// The timestamp is the elapsedTime stored with this frame on the previous
					// call.
					VideoRecorder.getInstance().recordVideo(output, savedFrames.getTimeStamp());
				}

				byte[] rotatedData = rotateNv21(frame, previewWidth, previewHeight);
				// Front-camera frames use convertToNv21 in place of the clockwise rotation, and
				// its result replaces the one computed just above.
				if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					rotatedData = convertToNv21(frame, previewWidth, previewHeight);
				}
				// When not recording, elapsedTime was not recomputed, so the previous value is
				// stored with the frame.
				savedFrames = new FrameData(rotatedData, elapsedTime);
                long spent = System.currentTimeMillis() - start;
                // 67 ms is the time slot per frame, about 15 fps. Time spent rotating and encoding
                // is deducted, and a call that ran longer does not sleep at all. The sleep happens
                // while frameLock is still held.
                long left = 67L - spent;
                Log.d(TAG, "发送一次图像需要时间：" + spent + " , 剩余时间  ： " + left);
                if(left > 0) {
                    try {
                        Thread.sleep(left);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
			}
		} else {
            try {
                Thread.sleep(67L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
		}
	}

	private byte[] flipNv21(byte[] input, int width, int height) {
		// Reverses the whole luma plane, which is a half turn of the image, and reverses the order
		// of the chroma pairs while keeping the two bytes of each pair in order. For width 2 and
		// height 2, luma bytes 0,1,2,3 become 3,2,1,0.
		byte[] output = new byte[width * height * 3 / 2];
		int i = 0;
		for (int x = width * height - 1; x >= 0; x--) {
			output[i] = input[x];
			i++;
		}

		for (int x = width * height * 3 / 2 - 1; x >= width * height; x = x - 2) {
			output[i] = input[x - 1];
			i++;
			output[i] = input[x];
			i++;
		}

		return output;
	}

	/**
	 * Transposes the x-wide, y-tall frame and then passes it through flipNv21, so the pixel at row
	 * r, column c ends at row x-1-c, column y-1-r of a result that is y wide and x tall.
	 */
	private byte[] convertToNv21(byte[] input, int x, int y) {
		byte[] converted = new byte[x * y * 3 / 2];

		int offset = 0;
		int pixels = x;
		int lines = 0;
		if (x != y || x != 0) {
			offset = x * y;
			pixels = x;
			lines = y >> 1;
		}

		int index = 0;
		// Luma: output row b is source column b read top to bottom, with lastIndex stepping one
		// source row (pixels bytes) at a time.
		for (int b = 0; b < x; b = b + 1) {
			int lastIndex = 0;
			for (int a = 0; a < y; a = a + 1) {
				converted[index] = input[lastIndex + b];
				index++;
				lastIndex += pixels;
			}
		}

		// Chroma: the interleaved pair at each even column b of the chroma plane, which starts at
		// offset and has lines rows, is copied down the rows, so chroma is transposed in whole
		// pairs.
		for (int b = 0; b < pixels; b = b + 2) {
			int lastIndex = offset;
			for (int a = 0; a < lines; a = a + 1) {
				converted[index] = input[lastIndex + b];
				converted[index + 1] = input[lastIndex + b + 1];
				index = index + 2;
				lastIndex += pixels;
			}
		}

		return flipNv21(converted, x, y);
	}

	public static boolean isScreenResumed() {
		return resumed;
	}

	/**
	 * The path is appended, segmentCount bumped and the buttons refreshed before RecordTask
	 * runs. This class never adds to segmentDurations; it only reads and removes entries.
	 */
	private void saveSegment(boolean saveOnFinish) {
		if (videoPath != null) {
			videoPaths.add(videoPath);
		}
		segmentCount = segmentCount + 1;
		updateButtonImages();
		updateActionButtonState();
		new RecordTask(this,saveOnFinish).execute();
	}

	private void updateButtonImages() {
		// With zero segments the buttons show the capture and import images; once any segment
		// exists, both show delete images.
		if (segmentCount == 0) {
			importButton.setImageResource(R.drawable.ic_ab_flwxy);
			actionButton.setImageResource(R.drawable.ic_capture);
		} else {
			importButton.setImageResource(R.drawable.ic_ab_flwxy_delete);
			actionButton.setImageResource(R.drawable.icon_jmqrcp_delete);
		}

	}

	/**
	 * Leaves the armed state without deleting anything: the progress view returns to PAUSE and the
	 * action button to the plain delete image.
	 */
	private void cancelDelete() {
		deleteArmed = false;
		progressView.setCurrentState(State.PAUSE);
		actionButton.setImageResource(R.drawable.icon_jmqrcp_delete);
	}

	private void initViews() {
		progressView = (ProgressView_before) findViewById(R.id.progress_parts);
		shutterButton = (ShutterButton) findViewById(R.id.shutter_btn);
		shutterButton.setOnShutterButtonListener(this);
		shutterButton.requestFocus();
		actionButton = (ImageView) findViewById(R.id.delete_btn);
		actionButton.setOnClickListener(this);

		importButton = (ImageView) findViewById(R.id.back_btn);
		importButton.setOnClickListener(this);
		flashButton = (Button) findViewById(R.id.flash_btn);
		switchCameraButton = (Button) findViewById(R.id.rotate_btn);
		flashButton.setOnClickListener(this);
		PackageManager pm = getPackageManager();
		// The switch button is only made visible here; without a front camera it keeps whatever
		// visibility the layout gives it.
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
			switchCameraButton.setVisibility(View.VISIBLE);
		}
		// The directory path is set before the camera task starts, and generateVideoFilename later
		// builds each segment path from it.
		createVideoDirectory();
		startCameraTask();
	}

	private void discardLastSegment() {
		// Works on index segmentCount-1 of both videoPaths and segmentDurations, so both lists
		// must hold at least segmentCount entries; with segmentCount 0 the index is -1 and get
		// throws.
		if (videoPaths.get(segmentCount - 1) != null) {
			deleteVideoFile(videoPaths.get(segmentCount - 1));
		}
		progressView.setCurrentState(State.DELETED);
		// For example, a total of 5000 ms with a last segment of 2000 ms leaves 3000 ms.
		totalDuration = (totalDuration - segmentDurations.get(segmentCount - 1)
				.longValue());
		videoPaths.remove(segmentCount - 1);
		segmentDurations.remove(segmentCount - 1);
		segmentCount -= 1;
		updateButtonImages();
	}

	private void applyCameraParameters() {
		if (camera == null) {
			showCameraErrorDialog();
			return;
		}

		List<Size> sizes = CommonUtils.getSupportedPreviewSizes(camera);
		// A null or empty list leaves previewWidth and previewHeight at their current values,
		// which start as 480x480.
		if (sizes != null && sizes.size() > 0) {
			Collections.sort(sizes, new SizeWidthComparator(null));

			Size previewSize = null;
			// With no fixed index, the first size in SizeWidthComparator order with height 480 wins.
			// Otherwise the middle entry is taken, index 3 of 7.
			if (previewSizeIndex == -1) {
				boolean canUseSize = false;
				for (int i = 0; i < sizes.size(); i++) {
					Size size = sizes.get(i);
					if (size != null && size.height == 480) {
						previewSize = size;
						canUseSize = true;
						break;
					}
				}
				if (!canUseSize) {
					int index = sizes.size() / 2;
					if (index >= sizes.size()) {
						index = sizes.size() - 1;
					}
					previewSize = sizes.get(index);
				}

			} else {
				// A fixed index past the end is clamped to the last size, and the clamped value is
				// stored back.
				if (previewSizeIndex >= sizes.size()) {
					previewSizeIndex = sizes.size() - 1;
				}
				previewSize = sizes.get(previewSizeIndex);
			}

			if (previewSize != null) {
				previewWidth = previewSize.width;
				previewHeight = previewSize.height;
				// These two fields set the size of every later rotate and crop, and setupRecorder
				// passes previewWidth to the recorder.
				cameraParameters.setPreviewSize(previewWidth, previewHeight);
			}
		}

		List<int[]> range = cameraParameters.getSupportedPreviewFpsRange();
		if (range != null) {
			int size = range.size();
			// The last range in the supported list is applied; the loop below only logs every
			// range.
			int[] r = range.get(range.size() - 1);
			cameraParameters.setPreviewFpsRange(r[0], r[1]);

            Log.d(TAG, "--------------r[0] = " + r[0] + " , r[1] = " + r[1]
					+ ", size = " + size);
			for (int i = 0; i < size; i++) {
				int[] rr = range.get(i);
				Log.d(TAG, "--------------rr[0] = " + rr[0] + " , rr[1] = "
						+ rr[1]);
			}
		}

        // 设置相机预览方向
        int displayOrientation = CommonUtils.getDisplayOrientation(this, cameraId);
		camera.setDisplayOrientation(displayOrientation);

		List<String> focusModes = cameraParameters.getSupportedFocusModes();
		if (focusModes != null) {
			if (focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				cameraParameters
						.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
		}

		// Stabilization is turned on only when the driver reports the string "true" for the
		// support key.
		String stabilization = cameraParameters.get("video-stabilization-supported");
		if (Boolean.TRUE.toString().equals(stabilization)) {
			cameraParameters.set("video-stabilization", "true");
		}

		// cameraParameters must already hold this camera's parameters, set through
		// setCameraParameters; none of the changes above reach the camera until this call.
		cameraParameters.setRecordingHint(true);
		camera.setParameters(cameraParameters);
	}

	public void stopPreview() {
		// previewing is cleared before stopPreview, and only when a camera exists.
		if (previewing && camera != null) {
			previewing = false;
			camera.stopPreview();
		}
	}

    /** 开启相机. */
	private boolean openCamera() {
		try {
            // 2.3之后支持前置或者后置相机
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                // If several cameras share the requested facing, the last one wins because the
                // loop does not break; with no match, cameraId keeps its previous value.
                int numCam = Camera.getNumberOfCameras();
				CameraInfo camInfo = new CameraInfo();

                for (int i = 0; i < numCam; i++) {
                    Camera.getCameraInfo(i, camInfo);
                    if (camInfo.facing == facing)
                        cameraId = i;
                }
            }

			// The old camera is stopped and released before another is opened, since the old
			// Camera API lets only one client hold a camera.
			stopPreview();

			if (camera != null) {
				camera.release();
			}
			if (cameraId >= 0) {
				camera = Camera.open(cameraId);
			} else {
				// 打开相机，调用系统默认的相机
				camera = Camera.open();
			}

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void handleDeleteAction() {
		// With no segments the button asks whether to abandon the whole video; otherwise the first
		// tap arms deletion and the second tap removes the last segment.
		if (segmentCount == 0) {
			showDiscardDialog();
		} else {
			if (deleteArmed) {
                // 确定删除片段
				deleteArmed = false;
				discardLastSegment();
			} else {
                // 此时进入删除状态
				deleteArmed = true;
				progressView.setCurrentState(State.DELETE);
				actionButton.setImageResource(R.drawable.icon_jmqrcp_delete_cancel);
			}

		}
	}

	private void setupRecorder() {
		generateVideoFilename();
		// The encoder config is chosen by profile, which this class never changes.
		EncoderConfig encoderConfig = CommonUtils.getEncoderConfig(profile);
		// Overwriting frameRate also changes the frame interval that processNextFrame subtracts
		// when computing elapsedTime.
		audioSampleRate = encoderConfig.getSampleRate();
		frameRate = encoderConfig.getFrameRate();
		VideoRecorder.getInstance().setStartedListener(recorderStartedListener);
		VideoRecorder.getInstance().start(videoPath, previewWidth, facing, encoderConfig.getVideoBitRate(), encoderConfig.getAudioBitRate());
	}

    /** 创建一个视频存储文件夹. */
	private void createVideoDirectory() {
		// Each activity session gets its own directory named by its start time, so
		// discardRecording can remove every segment in one delete.
		String directoryName = "videos" + "/" + AppUtils.formatPrimaryTime(System.currentTimeMillis());
		videoDirectory = AppUtils.getExternalFilesPath(this, directoryName);
		Log.v(TAG, "FILE_DIRECTORY:" + videoDirectory);
	}

	private void generateVideoFilename() {
		// Each segment file is named by the time at which setupRecorder runs.
		String name = AppUtils.formatPrimaryTime(System.currentTimeMillis());
		name = name + ".mp4";
		videoPath = videoDirectory + '/' + name;
		Log.v(TAG, "New video filename: " + videoPath);
	}

	private void startCameraTask() {
		new PreviewSetupTask(this).execute("start");
	}

	public void discardRecording() {
		setResumed(false);
		if (this.videoDirectory != null) {
			// The directory is deleted asynchronously; the counters are reset and the activity
			// finishes without waiting for the deletion.
			AppUtils.deleteFileAsync(new File(this.videoDirectory));
		}
		elapsedTime = 0;
		totalDuration = 0;
		segmentCount = 0;
		videoPaths.clear();
		segmentDurations.clear();
		videoDirectory = null;
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is swallowed until a helper calls setTouchable with true.
		if (!touchable) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

    /** 确认是否放弃本视频. */
	private void showDiscardDialog() {
		UiUtils.showDialog(this, "提示", "确定要放弃本视频吗？", null, 2, null, null, new FrameQueueCameraDiscardListener(this));
	}

	@Override
	public void onBackPressed() {
		// videoPath is set once setupRecorder has run, so leaving after any recording asks for
		// confirmation first; before that, the session is discarded at once.
		if (videoPath != null) {
			showDiscardDialog();
		} else {
			discardRecording();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_btn:
                // 点击导入按钮
				boolean hasSegments = false;
				// Import starts only when segments exist; with none, only a toast is shown.
				if (segmentCount != 0) {
					hasSegments = true;
				}
				if (!hasSegments) {
                    // 没有录制任何视频时
                    Toast.makeText(getApplicationContext(), "导入Video.",
                            Toast.LENGTH_LONG).show();
                } else {
					setResumed(false);
					importVideo();
				}
				break;
			case R.id.delete_btn:
                // 点击了删除按钮
				handleDeleteAction();
				break;
			case R.id.flash_btn:
                // Without a flash the button does nothing. Torch mode is used so the light stays
                // on, rather than firing a single flash.
                if (getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_CAMERA_FLASH)) {
                    if (flashOn) {
                        flashOn = false;
                        cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                        flashButton.setBackgroundResource(R.drawable.flash_off);
                    } else {
                        flashOn = true;
                        cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
						flashButton.setBackgroundResource(R.drawable.flash_on);
					}
					camera.setParameters(cameraParameters);
				}
				break;

			case R.id.rotate_btn:
                // 切换摄像头，0-为后置，1-为前置.
				facing = (facing == CameraInfo.CAMERA_FACING_BACK ? CameraInfo.CAMERA_FACING_FRONT : CameraInfo.CAMERA_FACING_BACK);
				startCameraTask();

				if (facing == CameraInfo.CAMERA_FACING_FRONT) {
                    // 前置摄像头
					flashButton.setVisibility(View.GONE);
				} else {
					flashButton.setVisibility(View.VISIBLE);

					if (flashOn) {
						cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
						camera.setParameters(cameraParameters);
					}
				}
				break;
			default:
				break;
		}

    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera);
        screenWidth = AppUtils.getScreenWidth(getApplicationContext());

		// The handler is created before initViews starts the camera task, so it exists before any
		// view or task can post to it.
		createHandler();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
        // 暂停录制
		setRecording(false);
		setResumed(false);
		if (preview != null) {
			preview.stopPreview();
			if (camera != null) {
				// Clearing the callback stops preview frames from being delivered while the
				// activity is paused.
				camera.setPreviewCallback(null);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (preview != null) {
			CameraPreviewView.restartPreview(this.preview);
		}
		resumed = true;
		// A new audio capture thread is started on every resume; the previous one is not stopped
		// here.
		audioTask = new AudioCaptureRunnable(this,null);
		audioThread = new Thread(audioTask);
		audioThread.start();
	}

    /** 创建主线程Handler. */
	private void createHandler() {
		mHandler = new RecordStateHandler(this);
	}

    /** 释放camera. */
	private void releaseCamera() {
        Log.d(TAG, "closeCamera");
		// The camera is released only when a preview exists; otherwise the camera field is left as
		// it is.
		if (preview != null) {
			preview.stopPreview();
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.release();
			}
			camera = null;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// On the watched view, a press cancels an armed delete and a release fires the click;
		// returning true consumes the whole gesture.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (deleteArmed) {
					cancelDelete();
				}
				break;
			case MotionEvent.ACTION_UP:
				view.performClick();
				break;
			default:
				break;
		}

		return true;
	}

	@Override
	public void onRecordStart() {
		if (deleteArmed)
			cancelDelete();
	}

	@Override
	public void onRecordingChanged(boolean started) {

		if (started) {
			if (deleteArmed)
				cancelDelete();

			// setupRecorder runs only when not already recording, so a repeated start signal does
			// not open a second file.
			if (!isRecording())
				setupRecorder();
		} else {
			// Stopping clears pending 3 and 4 messages and queues a single 4 only if still
			// recording, the same pattern processNextFrame uses at maxDuration.
			mHandler.removeMessages(3);
			mHandler.removeMessages(4);
			if (isRecording())
				mHandler.sendEmptyMessage(4);
		}
	}

	public static Button getSwitchCameraButton(FrameQueueCamera activity) {
		return activity.switchCameraButton;
	}

	public static int getFacing(FrameQueueCamera activity) {
		return activity.facing;
	}

	public static Button getFlashButton(FrameQueueCamera activity) {
		return activity.flashButton;
	}

	/**
	 * This and the static accessors below let the helper classes that hold this activity read and
	 * change its private state and call its private steps; none of them add checks or locking.
	 */
	public static void handleNextFrame(FrameQueueCamera activity) {
		activity.processNextFrame();
	}

	public static void setLastFrameTime(FrameQueueCamera activity, long time) {
		activity.lastFrameTime = time;
	}

	public static void setCameraParameters(FrameQueueCamera activity, Parameters parameters) {
		activity.cameraParameters = parameters;
	}

	public static void setCamera(FrameQueueCamera activity, Camera camera) {
		activity.camera = camera;
	}

	public static void setCameraContainer(FrameQueueCamera activity, RelativeLayout layout) {
		activity.cameraContainer = layout;
	}

	public static void setPreview(FrameQueueCamera activity, CameraPreviewView preview) {
		activity.preview = preview;
	}

	public static void setSavedFrames(FrameQueueCamera activity, FrameData frames) {
		activity.savedFrames = frames;
	}

	public static void setPreviewing(FrameQueueCamera activity, boolean previewing) {
		activity.previewing = previewing;
	}

	/**
	 * The recording check and the offer both run on the caller's thread.
	 */
	public static void offerVideoFrame(FrameQueueCamera activity, byte[] frame) {
		activity.putVideoFrame(frame);
	}

	public static BlockingQueue<byte[]> getFrameQueue(FrameQueueCamera activity) {
		return activity.frameQueue;
	}

	public static void setElapsedTime(long time) {
		elapsedTime = time;
	}

	public static void setFrameStartTime(FrameQueueCamera activity, long time) {
		activity.frameStartTime = time;
	}

	public static void finishSegment(FrameQueueCamera activity, boolean saveOnFinish) {
		activity.saveSegment(saveOnFinish);
	}

	public static void setResumed(boolean val) {
		resumed = val;
	}

	public static ArrayList<String> getVideoPaths(FrameQueueCamera activity) {
		return activity.videoPaths;
	}

	public static void setTotalDuration(long duration) {
		totalDuration = duration;
	}

	public static void setMinDurationReached(FrameQueueCamera activity, boolean reached) {
		activity.minDurationReached = reached;
	}

	public static String getVideoDirectory(FrameQueueCamera activity) {
		return activity.videoDirectory;
	}

	public static void setTouchable(FrameQueueCamera activity, boolean touchable) {
		activity.touchable = touchable;
	}

	public static int getFrameRate() {
		return frameRate;
	}

	/**
	 * Removes the last segment without the armed check in handleDeleteAction, so the caller must
	 * make sure segmentCount is above zero.
	 */
	public static void removeLastSegment(FrameQueueCamera activity) {
		activity.discardLastSegment();
	}

	public static String getTag() {
		return TAG;
	}

	public static void startImport(FrameQueueCamera activity) {
		activity.importVideo();
	}

	public static int[] getAudioLock(FrameQueueCamera activity) {
		return activity.audioLock;
	}

	public static long getElapsedTime() {
		return elapsedTime;
	}

	public static Camera getCamera(FrameQueueCamera activity) {
		return activity.camera;
	}

	public static int getAudioSampleRate() {
		return audioSampleRate;
	}

	/**
	 * setCamera and setCameraParameters must have run first.
	 */
	public static void setupCameraParameters(FrameQueueCamera activity) {
		activity.applyCameraParameters();
	}

	public static boolean isPreviewing(FrameQueueCamera activity) {
		return activity.previewing;
	}

	public static long getTotalDuration() {
		return totalDuration;
	}

	public static void closeCamera(FrameQueueCamera activity) {
		activity.releaseCamera();
	}

	public static long getLastFrameTime(FrameQueueCamera activity) {
		return activity.lastFrameTime;
	}

	public static long getFrameStartTime(FrameQueueCamera activity) {
		return activity.frameStartTime;
	}

	public static void beginRecording(FrameQueueCamera activity) {
		activity.startRecording();
	}

	public static ArrayList<Long> getSegmentDurations(FrameQueueCamera activity) {
		return activity.segmentDurations;
	}

	public static ProgressView_before getProgressView(FrameQueueCamera activity) {
		return activity.progressView;
	}

	public static ImageView getImportButton(FrameQueueCamera activity) {
		return activity.importButton;
	}

	public static ShutterButton getShutterButton(FrameQueueCamera activity) {
		return activity.shutterButton;
	}

	public static boolean tryOpenCamera(FrameQueueCamera activity) {
		return activity.openCamera();
	}

	public static boolean isTouchable(FrameQueueCamera activity) {
		return activity.touchable;
	}

	public static void showCameraError(FrameQueueCamera activity) {
		activity.showCameraErrorDialog();
	}

	public static RelativeLayout getCameraContainer(FrameQueueCamera activity) {
		return activity.cameraContainer;
	}

	public static int getScreenWidth(FrameQueueCamera activity) {
		return activity.screenWidth;
	}

	/**
	 * Reports the camera's unrotated frame width; the rotated and cropped frames use previewHeight
	 * as their width.
	 */
	public static int getPreviewWidth(FrameQueueCamera activity) {
		return activity.previewWidth;
	}

	public static int getPreviewHeight(FrameQueueCamera activity) {
		return activity.previewHeight;
	}

	public static CameraPreviewView getPreview(FrameQueueCamera activity) {
		return activity.preview;
	}
}
