/*
 * Runs a camera screen that records a clip as a series of parts, then encodes it and opens a
 * preview screen. On the first resume, prepareRecorder builds the MediaObject, the first part and
 * the AVRecorder. Every start after the first builds a new part and resets the recorder with a new
 * session config. Each start also schedules handler message 1 for 10000 ms minus the duration
 * already recorded. The static accessors expose private state and actions to the touch listener
 * and handler, which are built with this activity. The delete button first marks the last part and
 * then removes it, and the finish button starts encoding, whose callbacks show progress and launch
 * the preview.
 */
package me.belrinia.android.ui;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import me.belrinia.android.BaseService;
import me.belrinia.android.R;
import me.belrinia.android.recorder.VideoUtil;
import me.belrinia.android.recorder.av.AVRecorder;
import me.belrinia.android.recorder.av.AVRecorder.OnEncodeListener;
import me.belrinia.android.recorder.av.CameraEncoder.OnCameraErrorListener;
import me.belrinia.android.recorder.av.SessionConfig;
import me.belrinia.android.recorder.view.GLCameraView;
import me.belrinia.android.video.MediaObject;
import me.belrinia.android.video.ProgressView;

import unnamed.DebugLog;
import unnamed.RecorderTouchListener;
import unnamed.RecorderHandler;
import unnamed.BackPressDialogListener;
import unnamed.ErrorDialogListener;
import unnamed.DeviceUtils;
import unnamed.FileUtils;
import unnamed.AppUtils;
import unnamed.MediaObjectUtils;
import unnamed.UiUtils;
import unnamed.CameraUtils;
import unnamed.MediaStorage;

/**
 * Acts as its own click, encode and camera-error listener, so button presses and recorder
 * callbacks all arrive on this instance.
 */
public class VideoMediaRecorder extends VideoMediaRecorderBase implements OnClickListener,OnEncodeListener,OnCameraErrorListener{
	private static final String TAG=VideoMediaRecorder.class.getSimpleName();

	private AVRecorder recorder;
	private MediaObject mediaObject;
	private MediaObject.MediaPart mediaPart = null;

	private RelativeLayout bottomLayout = null, topLayout = null;
	private CheckedTextView deleteCheck;
	private CheckBox switchCameraCheck, flashCheck;
	/**
	 * Volatile so that reads through isRecording see the latest value written by startRecord or
	 * stopRecord.
	 */
	private volatile boolean recording;
	/**
	 * Stays true until the first startRecord, which reuses the part built by prepareRecorder;
	 * every later start calls resetRecorder for a fresh part.
	 */
	private boolean firstStart = true;
	private ImageView finishButton,recordButton;
	private ProgressView progressView;
	/**
	 * Set when recording starts or a part is removed, passed to the preview as "Rebuild", and
	 * cleared after each completed encode.
	 */
	private boolean rebuild;
	private View.OnTouchListener touchListener = new RecorderTouchListener(this);
	private Handler handler = new RecorderHandler(this);

	// 供外部监听器和Handler访问
	public static String getTag() {
		return TAG;
	}

	public static AVRecorder getRecorder(VideoMediaRecorder activity) {
		return activity.recorder;
	}

	public static MediaObject getMediaObject(VideoMediaRecorder activity) {
		return activity.mediaObject;
	}

	public static boolean restoreRemovedPartOf(VideoMediaRecorder activity) {
		return activity.restoreRemovedPart();
	}

	public static void startRecordOf(VideoMediaRecorder activity) {
		activity.startRecord();
	}

	public static boolean isRecording(VideoMediaRecorder activity) {
		return activity.recording;
	}

	public static void stopRecordOf(VideoMediaRecorder activity) {
		activity.stopRecord();
	}

	public static ImageView getFinishButton(VideoMediaRecorder activity) {
		return activity.finishButton;
	}

	public static ProgressView getProgressView(VideoMediaRecorder activity) {
		return activity.progressView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseService.pushActivity(this, TAG);
		// Keeps the display awake for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initViews();

	}
	private void initViews() {
		setContentView(R.layout.activity_video_media_recorder);
		bottomLayout=(RelativeLayout)findViewById(R.id.layout_bottom);
		topLayout=(RelativeLayout)findViewById(R.id.layout_top);
		switchCameraCheck=(CheckBox)findViewById(R.id.check_switch);
		finishButton=(ImageView)findViewById(R.id.check_finish);
		progressView=(ProgressView)findViewById(R.id.progress);
		deleteCheck=(CheckedTextView)findViewById(R.id.check_delete);
		recordButton=(ImageView)findViewById(R.id.record_bg);
		flashCheck=(CheckBox)findViewById(R.id.check_flash);
		finishButton.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		deleteCheck.setOnClickListener(this);
		recordButton.setOnTouchListener(touchListener);
		adjustLayoutHeight();
		// The switch and flash controls are only wired to onClick when the device has a second
		// camera or a flash; otherwise they are removed from the layout.
		if (CameraUtils.hasMultipleCameras())
			switchCameraCheck.setOnClickListener(this);
		else
			switchCameraCheck.setVisibility(View.GONE);
		if (DeviceUtils.hasCameraFlash(getPackageManager()))
			flashCheck.setOnClickListener(this);
		else
			flashCheck.setVisibility(View.GONE);
		// Must match the 10000 ms cap used when scheduling message 1 in startRecord.
		progressView.setMaxDuration(10000);
	}

	private void adjustLayoutHeight(){
		RelativeLayout.LayoutParams bottomParams=(RelativeLayout.LayoutParams)bottomLayout.getLayoutParams();
		RelativeLayout.LayoutParams topParams=(RelativeLayout.LayoutParams)topLayout.getLayoutParams();
		Point screenSize= AppUtils.getScreenSize(this);
		// The bars share the space left by a square preview as wide as the screen: on a 1080x1920
		// screen each bar is (1920-1080)/2 = 420 px tall.
		bottomParams.height=(screenSize.y-screenSize.x)/2;
		topParams.height=bottomParams.height;
		bottomLayout.setLayoutParams(bottomParams);
		topLayout.setLayoutParams(topParams);
	}

	/**
	 * Undoes a pending delete mark on the last part by clearing the flag and the delete check and
	 * redrawing progress, then returns true; it returns false when there is no MediaObject, no
	 * part or no mark.
	 */
	private boolean restoreRemovedPart(){
	    boolean isRemoved=false;
	    if (mediaObject != null) {
	        MediaObject.MediaPart part = mediaObject.getCurrentPart();
	        if (part != null && part.remove) {
	            part.remove = false;
	            deleteCheck.setChecked(false);
	            if (progressView!=null) {
	                progressView.invalidate();
	            }
	            isRemoved = true;
	        }
	    }
	    return isRemoved;
	}
	private void startRecord()
	{
		Log.d(TAG,"startRecord()-------------------------------");
		// The recorder is null when prepareRecorder failed; then only the UI state below changes.
		if (recorder != null) {
			// The first start records into the part from prepareRecorder, while later starts need
			// a new part and a new session.
			if(!firstStart)
			{
				resetRecorder();
			}
			else
			{
				firstStart=false;
			}
			recorder.startRecording();
			switchCameraCheck.setVisibility(View.GONE);
			progressView.setData(mediaObject);
		}
		rebuild=true;
		recording = true;
		recordButton.setImageResource(R.drawable.ic_start);
		// Stamps the start time of the current part.
		mediaPart.startTime = System.currentTimeMillis();
		if (handler != null) {
			handler.removeMessages(0);
			handler.sendEmptyMessage(0);
			//准备结束
			handler.removeMessages(1);
			// With 4000 ms already recorded, message 1 is due 6000 ms later; removing it first
			// keeps only one pending.
			handler.sendEmptyMessageDelayed(1, 10000 - mediaObject.getDuration());
		}
		// Deleting and camera or flash changes are blocked while a part is being recorded.
		deleteCheck.setVisibility(View.GONE);
		switchCameraCheck.setEnabled(false);
		flashCheck.setEnabled(false);
	}
	private void stopRecord() {
		recording = false;
		recordButton.setImageResource(R.drawable.ic_stop);
		// Only stops the recorder when it reports recording, so a repeated stop does nothing.
		if (recorder != null && recorder.isRecording()) {
			recorder.stopRecording();
		}
		deleteCheck.setVisibility(View.VISIBLE);
		switchCameraCheck.setEnabled(true);
		flashCheck.setEnabled(true);
		// Cancels the pending message 1; the next startRecord schedules it again from the new
		// total.
		handler.removeMessages(1);
		refreshControls();
	}
	private void prepareRecorder(){
		File f=new File(MediaStorage.getRecordDir());
		// Creates the record directory when it cannot be read.
		if(!FileUtils.isFileReadable(f)){
			f.mkdirs();
		}
		// The timestamp serves both as the MediaObject key and as its folder name under the record
		// directory.
		String key = String.valueOf(System.currentTimeMillis());
		// The MediaObject is created once and kept, so later calls only add a part.
		if (mediaObject == null) {
			mediaObject = createMediaObject(key, MediaStorage.getRecordDir() + key);
		}
		// The first part is built with camera 0, while resetRecorder uses the currently desired
		// camera.
		mediaPart = mediaObject.buildMediaPart(0, ".ts");

		SessionConfig config = VideoUtil.create480pSessionConfig(mediaPart.mediaPath);
		Log.d(TAG,"config : "+config.toString());
		// The recorder is built only once; if construction throws, the method returns before any
		// listeners are attached.
		if(recorder==null){
			try {
				recorder = new AVRecorder(this,config);
				recorder.setPreviewDisplay((GLCameraView)findViewById(R.id.camera_view));
			} catch (IOException e) {
				Log.e(TAG,"Failed to start AVRecorder!");
				e.printStackTrace();
				// Without a recorder the screen only shows the camera error, whose button closes it.
				showVideoError();
				return;
			}
			recorder.setMediaObject(mediaObject);
		}
		rebuild=true;
		recorder.getCameraEncoder().setOnCameraErrorListener(this);
		recorder.setOnEncodeListener(this);
	}
	private void resetRecorder() {
		try {
			// Each new part takes the currently desired camera, so a switch made between parts
			// carries over. An IOException is only logged, and startRecord still calls
			// startRecording.
			mediaPart = mediaObject.buildMediaPart(recorder.getCameraEncoder().getDesiredCamera(), ".ts");
			SessionConfig config = VideoUtil.create480pSessionConfig(mediaPart.mediaPath);
			recorder.reset(config);
		} catch (IOException e) {
			Log.e(TAG,"Failed to reset AVRecorder!");
			e.printStackTrace();
		}

	}
	/**
	 * Empties and recreates outputDirectory, then builds a MediaObject with the third argument 2.
	 * If the path is blank or mkdirs fails, it returns the current field, which is null on first
	 * use.
	 */
	private MediaObject createMediaObject(String key, String outputDirectory) {
		if (!AppUtils.isBlank(outputDirectory)) {
			File f = new File(outputDirectory);
			if (f != null) {
				if (f.exists()) {
					if (f.isDirectory())
						FileUtils.deleteRecursive(f, true);
					else
						FileUtils.deleteFileIfExists(f);
				}
				if (f.mkdirs()) {
					mediaObject = new MediaObject(key, outputDirectory, 2);
				}
			}
		}
		return mediaObject;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume prepares everything; later resumes uncheck the flash and reattach the
		// recorded parts to the progress bar.
		if (recorder == null) {
			prepareRecorder();
		} else{
			flashCheck.setChecked(false);
			progressView.setData(mediaObject);
		}

		// The recorder can still be null here when prepareRecorder failed.
		if(recorder!=null)
		recorder.onHostActivityResumed();
	}




	/**
	 * Returns the real duration in ms, or 0 when finishing or without a MediaObject. Finish is
	 * shown only from 3000 ms: at 2500 ms it is invisible, at 3000 ms visible. At 0 ms the camera
	 * switch returns and delete hides.
	 */
	private int refreshControls() {
		if (isFinishing())
			return 0;
		if(mediaObject!=null){
		int duration = mediaObject.getRealDuration();
		if (duration < 3000) {
			if (duration == 0) {
				switchCameraCheck.setVisibility(View.VISIBLE);
				deleteCheck.setVisibility(View.GONE);
			}
			if (finishButton.getVisibility() != View.INVISIBLE)
				finishButton.setVisibility(View.INVISIBLE);
		} else {
			if (finishButton.getVisibility() != View.VISIBLE)
				finishButton.setVisibility(View.VISIBLE);
		}
		return duration;
		}else{
			return 0;
		}
	}

	@Override
	public void onBackPressed() {
		// While a part is marked for deletion, back only clears the mark. Otherwise, with more
		// than 1 ms recorded it asks for confirmation, and with nothing recorded it deletes the
		// media and closes.
		if (deleteCheck == null || !deleteCheck.isChecked()) {
			if (mediaObject != null && mediaObject.getRealDuration() > 1) {
				UiUtils.showDialog(this, getString(R.string.hint), "确定要放弃本视频吗？",
						null, 2, null, null, new BackPressDialogListener(this));
				return;
			} else{
				if (mediaObject != null)
					mediaObject.delete();
				finish();
			}
		} else
			restoreRemovedPart();
	}


	@Override
	public void onPause() {
		super.onPause();
		// Ends any running part before the recorder is told the host paused.
		if(recorder!=null&&recorder.isRecording())
		recorder.stopRecording();
		if(recorder!=null)
		recorder.onHostActivityPaused();
	}
	@Override
	protected void onSaveInstanceState(Bundle bundle){
		// The file path is stored under "MediaObject" only when saving the MediaObject succeeds.
		if (mediaObject != null&&MediaObjectUtils.saveMediaObject(mediaObject)) {
			bundle.putString("MediaObject",mediaObject.getObjectFilePath());
		}
		super.onSaveInstanceState(bundle);
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Any click cancels the pending message 1.
		if(handler.hasMessages(1))
		handler.removeMessages(1);
		// Any button other than delete clears a pending delete mark, just as restoreRemovedPart
		// does.
		if (id != R.id.check_delete && mediaObject != null) {
			MediaObject.MediaPart part = mediaObject.getCurrentPart();
			if (part != null && part.remove) {
				part.remove = false;
				deleteCheck.setChecked(false);
				if (progressView != null) {
					progressView.invalidate();
				}
			}
		}
		switch (v.getId()) {
		//第一次点击标记当前片段，再次点击删除该片段
		case R.id.check_delete:
			if (mediaObject != null) {
				MediaObject.MediaPart part = mediaObject.getCurrentPart();
				if (part != null) {
					// The second press removes the marked part and sets rebuild; the first press
					// only marks it.
					if (part.remove) {
						rebuild=true;
						part.remove = false;
						mediaObject.removePart(part, true);
						deleteCheck.setChecked(false);
					} else {
						part.remove = true;
						deleteCheck.setChecked(true);
					}
				}
				if (progressView != null) {
					progressView.invalidate();
				}
				refreshControls();
			}
			break;
			//切换前后摄像头
		case R.id.check_switch:
			// A lit flash is toggled off and unchecked before switching cameras.
			if (flashCheck.isChecked()) {
				if(recorder!=null)
					recorder.toggleFlash();
				flashCheck.setChecked(false);
			}
			if (recorder != null)
				recorder.requestOtherCamera();
			// The flash check is disabled while the front camera is in use.
			if(recorder.getCameraEncoder().isFrontCamera())
				flashCheck.setEnabled(false);
			else
				flashCheck.setEnabled(true);
			break;
			//闪光灯
		case R.id.check_flash:
			// Flash presses do nothing without a recorder or while the front camera is in use.
			if(recorder==null||recorder.getCameraEncoder().isFrontCamera())
				break;
			if (recorder != null)
				recorder.toggleFlash();
			break;
			//返回
		case R.id.back:
			onBackPressed();
			break;
			//结束录制视频(点击视频结束 跳转到next页面)
		case R.id.check_finish:
			// Encoding reports back through onEncodeStart, onEncodeComplete or onEncodeError.
			recorder.startEncoding();
			break;
		}
	}

	@Override
	public void onDestroy() {
		if(recorder!=null)
		recorder.release();
		super.onDestroy();
	}

	@Override
	public void onEncodeStart() {
		showProgress("",getString(R.string.toast_after_compositing));
	}

	@Override
	public void onEncodeProgress(int progress) {
		DebugLog.log("[MediaRecorderActivity]onEncodeProgress..."+progress);

	}

	/**
	 * Saves the MediaObject, then passes the output path and the rebuild flag to the preview
	 * screen.
	 */
	@Override
	public void onEncodeComplete() {
		hideProgress();
		MediaStorage.saveMediaObject(mediaObject);
		Intent intent = new Intent(this, VideoMediaPreview.class);
		Bundle src = getIntent().getExtras();
		// The launching intent's extras are reused so that its keys reach the preview too.
		Bundle bundle = src == null ? new Bundle() : src;
		bundle.putString("output", mediaObject.getOutputTempVideoPath());
        bundle.putBoolean("Rebuild",rebuild);
		intent.putExtras(bundle);
		startActivity(intent);
		// Cleared so that finishing again without new parts reports no rebuild.
		rebuild=false;
	}

	@Override
	public void onEncodeError() {
		hideProgress();
		Toast.makeText(this, R.string.toast_video_composite_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStop() {
		if(recorder!=null&&recorder.isRecording())
		recorder.stopRecording();
		super.onStop();
	}
	private void showVideoError(){
		UiUtils.showDialog(this,"提示", "部分用户萌宝拍无法启动，请到系统设置或360安全卫士等管理软件开启相机权限，或重启手机。如有其它问题，记得及时反馈给我们哦~", null, 1, null, null, new ErrorDialogListener(this));
	}
	@Override
	public void onVideoError(int what, int extra) {
		Log.d(TAG,"what Is "+what);
		showVideoError();
	}
}
