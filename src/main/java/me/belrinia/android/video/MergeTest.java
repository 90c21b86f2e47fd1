/*
 * Merges a list of videos into output.mp4 under a base directory, then fills a horizontal strip
 * with frames from it, with a range seek bar below. The video list and the directory come from the
 * intent, with defaults when they are absent. The helper listeners, tasks and handler built in
 * onCreate are given this activity. loadNextFrame ends the frame loop once position passes the
 * summed duration, by clearing the handler's message 1 and releasing the retriever.
 */
package me.belrinia.android.video;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.R;
import me.belrinia.android.utils.FFmpegMediaMetadataRetriever;
import me.belrinia.android.widget.VideoCaptureHorView;
import me.belrinia.android.widget.VideoRangeSeekBar;

import unnamed.AppUtils;
import unnamed.FrameLoadHandler;
import unnamed.FrameLoader;
import unnamed.MergeFinishListener;
import unnamed.MergeLoader;
import unnamed.NoopClickListener;
import unnamed.OnEncodeFinishedListener;
import unnamed.OnHorizontalScrollListener;
import unnamed.ProgressTask;
import unnamed.RangeChangeListener;
import unnamed.RefreshListener;
import unnamed.ScrollStoppedListener;
import unnamed.StopRefreshClickListener;
import unnamed.TaskCallback;

public class MergeTest extends BaseActivity {
	private static final String TAG = MergeTest.class.getSimpleName();
	private ArrayList<String> videoPaths = new ArrayList<String>();
	private VideoCaptureHorView captureView;
	private FFmpegMediaMetadataRetriever retriever;
	/**
	 * Compared with duration in loadNextFrame; both are in milliseconds, as is frameStep's 1000.
	 */
	private float position = 0;
	private float frameStep = 0;
	private Handler handler;
	/**
	 * Sum of the input videos' lengths in milliseconds, built up in onCreate; a video with no
	 * duration metadata adds 0.
	 */
	private long duration;
	private String baseDir;
	private SwipeRefreshLayout refreshLayout;

	private TaskCallback frameLoader = new FrameLoader(this);
	private TaskCallback mergeLoader = new MergeLoader(this);
	public OnEncodeFinishedListener encodeFinishedListener = new MergeFinishListener(this);

	private VideoRangeSeekBar<Integer> rangeSeekBar;

	// Accessors used by the helper listeners and tasks
	public static float getPosition(MergeTest test) {
		return test.position;
	}

	public static void setPosition(MergeTest test, float position) {
		test.position = position;
	}

	public static FFmpegMediaMetadataRetriever getRetriever(MergeTest test) {
		return test.retriever;
	}

	public static VideoCaptureHorView getCaptureView(MergeTest test) {
		return test.captureView;
	}

	public static float getFrameStep(MergeTest test) {
		return test.frameStep;
	}

	public static Handler getHandler(MergeTest test) {
		return test.handler;
	}

	public static ArrayList getVideoPaths(MergeTest test) {
		return test.videoPaths;
	}

	public static String getBaseDir(MergeTest test) {
		return test.baseDir;
	}

	/**
	 * Lets the helpers ask for the next frame; loadNextFrame decides whether to stop or to start
	 * another task.
	 */
	public static void continueLoading(MergeTest test) {
		test.loadNextFrame();
	}

	public static SwipeRefreshLayout getRefreshLayout(MergeTest test) {
		return test.refreshLayout;
	}

	public static String getTag() {
		return TAG;
	}

	private void setupActionBar() {
		applyStatusBarPadding();
		getActionBarCompat().setDisplayHomeAsUpEnabled(true);
		getActionBarCompat().setTitle("\u6211");
	}

	private void initHandler() {
		handler = new FrameLoadHandler(this);
	}

	private void loadNextFrame() {
		// Equal values still load a frame: the loop stops only when position is strictly greater
		// than duration.
		if (position > duration) {
			handler.removeMessages(1);
			retriever.release();
		} else {
			new ProgressTask(this, frameLoader, false).execute();
		}
	}

	@Override
	public void onBackPressed() {
		// The retriever is released only if onCreate got as far as creating it, and message 1 is
		// removed first, as in loadNextFrame.
		if (retriever != null) {
			handler.removeMessages(1);
			retriever.release();
		}
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBar();
		setContentView(R.layout.activity_main);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.container);
		refreshLayout.setColorScheme(R.color.blue_01, R.color.orange_02,
				R.color.blue_01, R.color.orange_02);
		refreshLayout
				.setOnRefreshListener(new RefreshListener(this));

		videoPaths = getIntent().getStringArrayListExtra("videos");
		baseDir = getIntent().getStringExtra("file");

		// A missing or empty "file" extra falls back to the zz folder on external storage.
		if (baseDir == null || baseDir.length() < 1) {
			baseDir = Environment.getExternalStorageDirectory() + "/zz";
		}
		// With no "videos" extra, or an empty list, the inputs default to 01.mp4 and 02.mp4 in
		// baseDir.
		if (videoPaths == null || videoPaths.size() < 1) {
			videoPaths = new ArrayList<String>();
			videoPaths.add(baseDir + File.separator + "01.mp4");
			videoPaths.add(baseDir + File.separator + "02.mp4");
		}

		captureView = (VideoCaptureHorView) findViewById(R.id.videoView);
		Button cancelButton = (Button) findViewById(R.id.mergeCancelButton);
		cancelButton
				.setOnClickListener(new StopRefreshClickListener(this));
		Button saveButton = (Button) findViewById(R.id.mergeSaveButton);
		saveButton.setOnClickListener(new NoopClickListener(this));
		captureView
				.setOnScrollChangedListener(new OnHorizontalScrollListener(this));
		captureView
				.setOnScrollStoppedListener(new ScrollStoppedListener(this));
		initHandler();

		// The videos are merged into output.mp4 first (the tasks run one at a time); the strip then
		// shows a frame a second of the merged video, whose length is the videos' sum.
		new ProgressTask(this, mergeLoader, true).execute();
		retriever = new FFmpegMediaMetadataRetriever();
		// The retriever is pointed at each input in turn to read its length; inputs of 3000 and
		// 5000 ms make duration 8000.
		for (String path : videoPaths) {
			retriever.setDataSource(path);
			String length = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION);
			// Only a null value maps to 0; any other value goes through Long.parseLong, which
			// throws NumberFormatException if it is not numeric.
			duration += length == null ? 0 : Long.parseLong(length);
		}
		// After the loop the retriever is left on output.mp4, the file the strip's frames come
		// from.
		retriever.setDataSource(baseDir + File.separator + "output.mp4");
		// Frames are 1000 ms apart, so an 8000 ms total gives frames at positions 0 through 8000.
		frameStep = 1000;
		loadNextFrame();

		rangeSeekBar = new VideoRangeSeekBar<Integer>(0, 100,
				getApplicationContext());
		rangeSeekBar.setNotifyWhileDragging(true);
		rangeSeekBar
				.setOnRangeSeekBarChangeListener(new RangeChangeListener(this));
		ViewGroup rangeLayout = (ViewGroup) findViewById(R.id.rangeSeekLayout);
		rangeLayout.addView(rangeSeekBar);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pointerCount = event.getPointerCount();
		final boolean consumed;
		// Events with two or more pointers are consumed here and skip the default handling;
		// single-pointer events go to the Activity as usual.
		if (pointerCount > 1)
			consumed = true;
		else
			consumed = super.onTouchEvent(event);
		return consumed;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Runs each time the window gains focus. The strip fills the width, stands 46 dp tall
			// and is inset on both sides by the seek bar's left-right padding.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(
							getApplicationContext(),
							46.0F));
			param.setMargins(rangeSeekBar.getLeftRightPadding(), 0,
					rangeSeekBar.getLeftRightPadding(), 0);
			captureView.setLayoutParams(param);
		}

		super.onWindowFocusChanged(hasFocus);
	}

}
