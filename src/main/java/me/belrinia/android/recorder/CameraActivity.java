/*
 * Records a short video as a series of parts while the user holds the record button, then hands
 * the parts to the recorder for encoding and opens VideoMediaPreview. onCreate builds the views,
 * and the first onResume creates the AVRecorder and the MediaObject that tracks the parts and
 * their total duration. A touch down starts a part and a touch up stops it. mHandler redraws the
 * progress bar every 30 ms while recording and stops recording when the 10 s cap is reached. The
 * next button starts encoding, and the OnEncodeListener callbacks show progress and launch the
 * preview. Deleting a part takes two taps on the delete button: the first marks it, the second
 * removes it.
 */
package me.belrinia.android.recorder;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import me.belrinia.android.R;
import me.belrinia.android.recorder.av.AVRecorder;
import me.belrinia.android.recorder.av.AVRecorder.OnEncodeListener;
import me.belrinia.android.recorder.av.CameraEncoder.OnCameraErrorListener;
import me.belrinia.android.recorder.av.SessionConfig;
import me.belrinia.android.recorder.view.GLCameraView;
import me.belrinia.android.ui.VideoMediaPreview;
import me.belrinia.android.ui.VideoMediaRecorderBase;
import me.belrinia.android.video.MediaObject;
import me.belrinia.android.video.MediaObject.MediaPart;
import me.belrinia.android.video.ProgressView;

import unnamed.DebugLog;
import unnamed.DeviceUtils;
import unnamed.FileUtils;
import unnamed.AppUtils;
import unnamed.MediaObjectUtils;
import unnamed.UiUtils;
import unnamed.CameraUtils;
import unnamed.MediaStorage;

public class CameraActivity extends VideoMediaRecorderBase implements
		View.OnClickListener, OnEncodeListener, OnCameraErrorListener {
	private static final String SAVED_MEDIA_OBJECT = "MediaObject";
	private static final String TAG = "CameraActivity";
	/**
	 * Cap in ms on the total of all parts. A press at or above it starts nothing, and the
	 * automatic stop is scheduled for whatever time remains below it.
	 */
	public static final int RECORD_TIME_MAX = 10000;
	/**
	 * While the total is below 3000 ms, checkStatus keeps the next button invisible.
	 */
	public static final int RECORD_TIME_MIN = 3000;
	private MediaPart mMediaPart = null;
	AVRecorder mRecorder;
	private RelativeLayout mBottomLayout = null;
	private RelativeLayout titleLayout = null;
	private CheckBox mCameraSwitch;
	private CheckedTextView mRecordDelete;
	ImageView mTitleNext;
	MediaObject mMediaObject;
	ProgressView mProgressView;
	private ImageView mRecordController;
	private CheckBox mRecordLed;

	private boolean mFirstRecording = true;
	/**
	 * True from startRecord until stopRecord. It keeps the 30 ms redraw loop running and gates the
	 * automatic stop and the touch-up handling.
	 */
	volatile boolean mPressedStatus;
	/**
	 * Set when the recorder is built, a part starts or a part is removed. It goes to the preview
	 * as "Rebuild" and is cleared once the preview is launched.
	 */
	private boolean mRebuild;

	private static final int HANDLE_INVALIDATE_PROGRESS = 0;
	private static final int HANDLE_STOP_RECORD = 1;

	/**
	 * Undoes a pending delete mark on the current part. It returns true only in that case, so the
	 * first touch after a mark just cancels it and does not start recording.
	 */
	final boolean cancelDelete() {
		boolean cancel = false;
		if (mMediaObject != null) {
			MediaPart part = mMediaObject.getCurrentPart();
			if (part != null && part.remove) {
				part.remove = false;
				mRecordDelete.setChecked(false);
				if (mProgressView != null) {
					mProgressView.invalidate();
				}
				cancel = true;
			}
		}

		return cancel;
	}

	/**
	 * Returns the total recorded duration, or 0 when finishing or when there is no media object.
	 * For example, 2500 ms hides next; 3200 ms shows it; 0 also brings back the camera switch and
	 * hides delete.
	 */
	private int checkStatus() {
		int duration = 0;
		if (!isFinishing() && mMediaObject != null) {
			duration = mMediaObject.getDuration();
			if (duration < RECORD_TIME_MIN) {
				if (duration == 0) {
					mCameraSwitch.setVisibility(View.VISIBLE);
					mRecordDelete.setVisibility(View.GONE);
				}

				if (mTitleNext.getVisibility() != View.INVISIBLE) {
					mTitleNext.setVisibility(View.INVISIBLE);
				}
			} else if (mTitleNext.getVisibility() != View.VISIBLE) {
				mTitleNext.setVisibility(View.VISIBLE);
			}
		}

		return duration;
	}

	private void initMediaRecorder() {
		File path = new File(MediaStorage.getRecordDir());
		if (!FileUtils.isFileReadable(path)) {
			path.mkdirs();
		}

		// The timestamp is both the object's key and the name of its directory under the record
		// dir.
		String mediaName = String.valueOf(System.currentTimeMillis());

		// An existing object is kept, since onResume calls this only while mRecorder is still
		// null.
		if (mMediaObject == null) {
			mMediaObject = createMediaObject(mediaName, MediaStorage.getRecordDir() + mediaName);
		}

		// The first part always uses the back camera; later parts, built in resetAVRecorder, use
		// the encoder's currently chosen camera.
		mMediaPart = mMediaObject.buildMediaPart(Camera.CameraInfo.CAMERA_FACING_BACK, ".ts");

		SessionConfig config = VideoUtil.create480pSessionConfig(mMediaPart.mediaPath);
		Log.d(TAG, "config : " + config.toString());

		if (mRecorder == null) {
			try {
				mRecorder = new AVRecorder(this, config);
				mRecorder.setPreviewDisplay((GLCameraView) findViewById(R.id.cameraPreview_surfaceView));

			} catch (IOException t) {
				Log.e(TAG, "Failed to start AVRecorder!");
				t.printStackTrace();
				// Without a recorder the screen only shows the camera error, whose button closes it.
				showCameraError();
				return;
			}
			mRecorder.setMediaObject(mMediaObject);
		}
		// Set even when the recorder already existed, so the next preview is told to rebuild.
		mRebuild = true;

		mRecorder.getCameraEncoder().setOnCameraErrorListener(this);
		mRecorder.setOnEncodeListener(this);
	}

	private void initSurfaceView() {
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleLayout
				.getLayoutParams();
		RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) mBottomLayout.getLayoutParams();
		Point screenSize = AppUtils.getScreenSize(this);
		// Each bar gets half of the screen height minus the width, leaving a square between them.
		// For example, on 1920x1080: (1920-1080)/2 = 420 px per bar, and the middle is 1080 px
		// high.
		int height = (screenSize.y - screenSize.x) / 2;
		bottomParams.height = titleParams.height = height;

		titleLayout.setLayoutParams(titleParams);
		mBottomLayout.setLayoutParams(bottomParams);

	}

	private void loadViews() {
		setContentView(R.layout.video_recorder);

		titleLayout = (RelativeLayout) findViewById(R.id.cameraPreview_top_layout);
		mBottomLayout = (RelativeLayout) findViewById(R.id.cameraPreview_bottom_layout);
		mCameraSwitch = (CheckBox) findViewById(R.id.record_camera_switcher);
		mTitleNext = (ImageView) findViewById(R.id.determine);
		mProgressView = (ProgressView) findViewById(R.id.record_progress);
		mRecordDelete = (CheckedTextView) findViewById(R.id.record_delete);
		mRecordController = (ImageView) findViewById(R.id.record_controller);
		mRecordLed = (CheckBox) findViewById(R.id.record_led);

		mTitleNext.setOnClickListener(this);
		findViewById(R.id.record_back).setOnClickListener(this);
		mRecordDelete.setOnClickListener(this);
		mRecordController.setOnTouchListener(mOnVideoControllerTouchListener);

		initSurfaceView();

		// The camera switch is offered only with more than one camera, and the LED toggle only
		// when the device reports a flash.
		if (CameraUtils.hasMultipleCameras())
			mCameraSwitch.setOnClickListener(this);
		else
			mCameraSwitch.setVisibility(View.GONE);
		if (DeviceUtils.hasCameraFlash(getPackageManager()))
			mRecordLed.setOnClickListener(this);
		else
			mRecordLed.setVisibility(View.GONE);

		mProgressView.setMaxDuration(RECORD_TIME_MAX);
	}
	
	private View.OnTouchListener mOnVideoControllerTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Touches are ignored until initMediaRecorder has created a recorder.
			if (mRecorder == null)
				return false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A down starts a part only below the cap, and only if it did not just cancel a
				// pending delete.
				if (mMediaObject.getDuration() < RECORD_TIME_MAX) {
					if (!cancelDelete()) {
						Log.d(TAG, "onTouch startRecord()");
						startRecord();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// 如果当前为暂停状态, 不做任何响应
				v.performClick();
				if (!mPressedStatus)
					return true;
				stopRecord();
				// A part that brings the total to the cap triggers next, as if it had been tapped,
				// which starts encoding.
				int duration = mMediaObject.getDuration();
				if (duration >= RECORD_TIME_MAX) {
					mTitleNext.performClick();
				}
				break;
			}
			return true;
		}
	};

	/**
	 * Each part after the first gets a new .ts file for the currently chosen camera and a fresh
	 * 480p config, and the recorder is reset to write there. On IOException the reset is only
	 * logged.
	 */
	private void resetAVRecorder() {
		try {
			mMediaPart = mMediaObject.buildMediaPart(
					mRecorder.getCameraEncoder().getDesiredCamera(), ".ts");
			SessionConfig config = VideoUtil.create480pSessionConfig(mMediaPart.mediaPath);
			mRecorder.reset(config);
		} catch (IOException e) {
			Log.e(TAG, "Failed to reset AVRecorder!");
			e.printStackTrace();
		}
	}

	/**
	 * Clears whatever is at path (a directory recursively, a file directly), recreates it as a
	 * directory and only then builds a MediaObject. A blank path or a failed mkdirs returns the
	 * current mMediaObject unchanged.
	 */
	private MediaObject createMediaObject(String key, String path) {

		if (!AppUtils.isBlank(path)) {

			File file = new File(path);
			if (file != null) {
				if (file.exists()) {
					if (file.isDirectory()) {
						FileUtils.deleteRecursive(file, true);
					} else {
						FileUtils.deleteFileIfExists(file);
					}
				}
				if (file.mkdirs()) {
					this.mMediaObject = new MediaObject(key, path, 2);
				}
			}
		}

		return mMediaObject;

	}

	/**
	 * A single-button dialog whose confirm message (what == 1) discards the recorded media and
	 * closes the screen.
	 */
	private void showCameraError() {
		UiUtils.showDialog(
				this,
				"提示",
				"部分用户萌宝拍无法启动，请到系统设置或360安全卫士等管理软件开启相机权限，或重启手机。如有其它问题，记得及时反馈给我们哦~",
				null, 1,
				null, null, new Handler() {
					@Override
					public void dispatchMessage(Message msg) {
						if (msg.what == 1) {
							mMediaObject.delete();
							finish();
						}
					}
				});
	}
	
	final void startRecord() {
		Log.d(TAG, "startRecord()");
		if (mRecorder != null) {
			// The part built in initMediaRecorder serves the first recording; each later start
			// builds a new part first.
			if (!mFirstRecording) {
				resetAVRecorder();
			} else {
				mFirstRecording = false;
			}
			mRecorder.startRecording();
			mCameraSwitch.setVisibility(View.GONE);
			mProgressView.setData(mMediaObject);
		}
		mRebuild = true;
		mPressedStatus = true;

		mRecordController.setImageResource(R.drawable.record_shape_default);

		mMediaPart.startTime = System.currentTimeMillis();

		if (mHandler != null) {
			mHandler.removeMessages(HANDLE_INVALIDATE_PROGRESS);
			mHandler.sendEmptyMessage(HANDLE_INVALIDATE_PROGRESS);
			mHandler.removeMessages(HANDLE_STOP_RECORD);
			// The delay is the time left under the cap. For example, with 6200 ms recorded the
			// stop fires after 3800 ms; the redraw loop starts at once.
			mHandler.sendEmptyMessageDelayed(HANDLE_STOP_RECORD,
					RECORD_TIME_MAX - mMediaObject.getDuration());
		}

		// Delete, camera switch and LED stay disabled while recording; stopRecord turns them back
		// on.
		mRecordDelete.setVisibility(View.GONE);
		mCameraSwitch.setEnabled(false);
		mRecordLed.setEnabled(false);
	}
	
	/**
	 * Clearing mPressedStatus ends the redraw loop after its current tick. Removing
	 * HANDLE_STOP_RECORD keeps a stale automatic stop from firing during a later part.
	 */
	final void stopRecord() {
		mPressedStatus = false;
		mRecordController.setImageResource(R.drawable.record_shape_pressed);
		if (mRecorder != null && mRecorder.isRecording()) {
			mRecorder.stopRecording();
		}

		mRecordDelete.setVisibility(View.VISIBLE);
		mCameraSwitch.setEnabled(true);
		mRecordLed.setEnabled(true);

		mHandler.removeMessages(HANDLE_STOP_RECORD);
		checkStatus();
	}

	@Override
	public void onBackPressed() {
		// Back first cancels a pending delete. Otherwise, if anything is recorded, it asks for
		// confirmation before discarding; with nothing recorded it discards and closes at once.
		if (mRecordDelete != null && mRecordDelete.isChecked()) {
			cancelDelete();
		} else if (mMediaObject != null && mMediaObject.getDuration() > 1) {
			UiUtils.showDialog(this,
					getString(R.string.tips),
					"确定要放弃本视频吗？", null,
					2,
					null, null, new Handler() {
						@Override
						public void dispatchMessage(Message msg) {
							if (msg.what == 1) {
								hideProgress();
								mMediaObject.delete();
								finish();
							}
						}
					});
		} else {
			if (mMediaObject != null)
				mMediaObject.delete();
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Any button click cancels a pending automatic stop.
		if (mHandler.hasMessages(HANDLE_STOP_RECORD))
			mHandler.removeMessages(HANDLE_STOP_RECORD);

		// Every button except delete clears a pending delete mark, as cancelDelete does.
		if (id != R.id.record_delete && mMediaObject != null) {
			MediaPart part = mMediaObject.getCurrentPart();
			if (part != null && part.remove) {
				part.remove = false;
				mRecordDelete.setChecked(false);
				if (mProgressView != null) {
					mProgressView.invalidate();
				}
			}
		}
		switch (id) {
		case R.id.record_back:
			onBackPressed();
			break;
		case R.id.record_camera_switcher:
			// A lit flash is switched off before the camera changes, and the LED toggle is enabled
			// only for the back camera.
			if (mRecordLed.isChecked()) {
				if (mRecorder != null)
					mRecorder.toggleFlash();
				mRecordLed.setChecked(false);
			}
			if (mRecorder != null) {
				mRecorder.requestOtherCamera();
			}
			if (mRecorder.getCameraEncoder().isFrontCamera()) {
				mRecordLed.setEnabled(false);
			} else {
				mRecordLed.setEnabled(true);
			}
			break;
		case R.id.record_led:
			if (mRecorder != null
					&& !mRecorder.getCameraEncoder().isFrontCamera())
				mRecorder.toggleFlash();
			break;
		// Encoding results arrive through onEncodeStart, onEncodeProgress, onEncodeComplete and
		// onEncodeError.
		case R.id.determine:
			mRecorder.startEncoding();
			break;
		case R.id.record_delete:
			if (mMediaObject != null) {
				MediaPart part = mMediaObject.getCurrentPart();
				if (part != null) {
					// A second tap removes the marked part and marks a rebuild; a first tap only
					// marks it. checkStatus may then hide next if the total drops below the
					// minimum.
					if (part.remove) {
						mRebuild = true;
						part.remove = false;
						mMediaObject.removePart(part, true);
						mRecordDelete.setChecked(false);
					} else {
						part.remove = true;
						mRecordDelete.setChecked(true);
					}
				}
				if (mProgressView != null) {
					mProgressView.invalidate();
				}
				checkStatus();
			}
			break;

		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_INVALIDATE_PROGRESS:
				// The loop stops redrawing once the recorder is gone or the activity is finishing,
				// and it reschedules itself only while mPressedStatus is true.
				if (mRecorder == null || isFinishing())
					return;
				if (mProgressView != null)
					mProgressView.invalidate();
				Log.d(TAG, "mPressedStatus is " + mPressedStatus);
				if (mPressedStatus) {
					sendEmptyMessageDelayed(HANDLE_INVALIDATE_PROGRESS, 30);
				}
				break;
			case HANDLE_STOP_RECORD:
				// The automatic stop at the cap acts only if still recording, then starts encoding
				// through next.
				if (mPressedStatus) {
					stopRecord();
					mTitleNext.performClick();
				}
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.picture_editor_content);
		loadViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRecorder != null)
			mRecorder.release();
	}

	@Override
	public void onEncodeComplete() {
		hideProgress();
		MediaStorage.saveMediaObject(mMediaObject);
		Intent intent = new Intent(this, VideoMediaPreview.class);
		Bundle bundle = getIntent().getExtras();
		if (bundle == null)
			bundle = new Bundle();
		bundle.putString("output",
				mMediaObject.getOutputTempVideoPath());
		bundle.putBoolean("Rebuild", mRebuild);
		intent.putExtras(bundle);
		startActivity(intent);
		mRebuild = false;
	}

	@Override
	public void onEncodeError() {
		// Recorded parts are kept, so the user can press next again.
		hideProgress();
		Toast.makeText(this, R.string.record_camera_error,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onEncodeProgress(int progress) {
		DebugLog.log("[MediaRecorderActivity]onEncodeProgress..." + progress);
	}

	@Override
	public void onEncodeStart() {
		showProgress("", getString(R.string.record_processing));
	}

	@Override
	public void onPause() {
		super.onPause();
		// An active recording is stopped before the recorder is told the host paused.
		if (mRecorder == null)
			return;
		if (mRecorder.isRecording()) {
			mRecorder.stopRecording();
		}
		mRecorder.onHostActivityPaused();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume builds the recorder. Later resumes uncheck the LED box, rebind the
		// progress bar and resume the recorder.
		if (mRecorder == null) {
			initMediaRecorder();
		} else {
			mRecordLed.setChecked(false);
			mProgressView.setData(mMediaObject);
			mRecorder.onHostActivityResumed();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves only the object's file path, and only when MediaObjectUtils.saveMediaObject writes the object.
		if (mMediaObject != null && MediaObjectUtils.saveMediaObject(mMediaObject)) {
			outState.putString(SAVED_MEDIA_OBJECT,
					mMediaObject.getObjectFilePath());
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Also stops recording here in case it is still running when the activity stops.
		if (mRecorder != null && mRecorder.isRecording()) {
			mRecorder.stopRecording();
		}
	}

	@Override
	public void onVideoError(int what, int extra) {
		showCameraError();
	}
}
