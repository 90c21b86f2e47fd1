/*
 * Activity screen that records a video as a series of segments and then hands them on for editing.
 * onCreate creates a CameraMessageHandler and the views, then starts CameraPreviewTask with the
 * argument "start". Each resume reopens and reconfigures the camera once a controller exists, and
 * starts a thread running VideoCameraAudioRunnable. onRecordingChanged(true) prepares a new
 * segment file and starts the shared VideoRecorder; onRecordingChanged(false) posts message 4 to
 * the handler. finishSegment then stores the segment's path and runs SegmentFinishTask. Recording
 * flags, times and totals are static fields shared by every instance and by the helper classes
 * through the static accessors, while segment lists, camera and views belong to each instance.
 */
package me.belrinia.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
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

import me.belrinia.android.BaseService;
import me.belrinia.android.R;
import me.belrinia.android.utils.VideoRecorder;
import me.belrinia.android.video.ProgressView_before;
import me.belrinia.android.video.FrameData;
import me.belrinia.android.video.ShutterButton;

import unnamed.AppUtils;
import unnamed.CameraController;
import unnamed.CameraErrorDialogListener;
import unnamed.VideoCameraClosedListener;
import unnamed.RecorderClosedListener;
import unnamed.CameraMessageHandler;
import unnamed.VideoCameraAudioRunnable;
import unnamed.RecorderStartedListener;
import unnamed.CommonUtils;
import unnamed.FileUtils;
import unnamed.UiUtils;
import unnamed.DiscardDialogListener;
import unnamed.EncodeFinishedHandler;
import unnamed.EncoderConfig;
import unnamed.VideoCameraMergeCallback;
import unnamed.MediaEncoder;
import unnamed.OnEncodeFinishedListener;
import unnamed.CameraPreviewTask;
import unnamed.ProgressTask;
import unnamed.RecordListener;
import unnamed.VideoCameraStartedListener;
import unnamed.SegmentFinishTask;
import unnamed.SizeWidthComparator;
import unnamed.TaskCallback;

/**
 * Implements RecordListener, so it receives onRecordStart and onRecordingChanged. The lint
 * suppression covers the Handler that initHandler creates and keeps in a static field.
 */
@SuppressLint("HandlerLeak")
public class VideoCamera extends Activity implements RecordListener,
        View.OnClickListener, View.OnTouchListener {

    private final static String TAG = VideoCamera.class.getSimpleName();
    /**
     * Static, so one value is shared by every instance and read by helpers through isRecording;
     * startRecording sets it and onPause clears it.
     */
    private static boolean recording = false;
    /**
     * Default audio sample rate in Hz, replaced by the EncoderConfig value each time
     * prepareRecorder runs.
     */
    private static int sampleRate = 44100;
    /**
     * Set true in onResume and false in onPause, in discardAndFinish and before editVideos is
     * called from the import button.
     */
    private static boolean active = false;
    /**
     * Milliseconds from System.currentTimeMillis, stamped in startRecording or set by helpers
     * through setRecordStartTime.
     */
    private static long recordStartTime = 0;
    private static long lastRecordTime = 0;

    /**
     * Sum of the kept segments' durations; deleteLastSegment subtracts the removed segment's entry
     * and discardAndFinish resets it to zero.
     */
    private static long totalDuration = 0;
    private static int frameRate = 30; // 30 fps
    private static int bitRate = 8000;
    /**
     * Never changed here; helpers read it through getMaxDuration.
     */
    private static int maxDuration = 3000;

    private CameraController cameraController;
    private MediaEncoder mediaEncoder;
    private Camera camera;

    private ProgressView_before progressView;
    /**
     * Static, so getHandler can serve helpers without an instance; each onCreate replaces it with
     * a handler bound to the newest activity.
     */
    private static Handler handler;
    private VideoCameraAudioRunnable audioRunnable;
    private Thread audioThread;
    /**
     * Shown to helpers as getDeleteButton; updateIcons swaps its image between start and delete,
     * and a pending delete shows a cancel image.
     */
    private ImageView primaryButton;
    private ImageView importButton;
    private ShutterButton shutterButton;

    /**
     * Per-session folder built by setupOutputPaths; discardAndFinish deletes it in the background
     * and sets it back to null.
     */
    private String fileDirectory = null;
    /**
     * Path of the segment file being recorded, set by createSegmentPath; once it is non-null, the
     * back key asks before discarding.
     */
    private String currentFilePath = null;

    private boolean flashOn = false;
    private Button flashButton = null;
    private Button switchButton = null;
    private boolean recordingStarted = false;
    private boolean previewing = false;
    /**
     * Quality level passed to CommonUtils.getEncoderConfig in prepareRecorder.
     */
    private int profile = CamcorderProfile.QUALITY_HIGH;
    /**
     * Default only until configureCamera picks a supported preview size; prepareRecorder also
     * passes this width to VideoRecorder.start.
     */
    private int previewWidth = 480;
    /**
     * Replaced in onCreate by AppUtils.getScreenWidth.
     */
    private int screenWidth = 480;
    private int previewHeight = 480;
    private Camera.Parameters parameters = null;
    /**
     * At -1, openCamera falls back to Camera.open(); configureCamera also uses it to compute the
     * display orientation.
     */
    private int cameraId = -1;
    /**
     * At -1, configureCamera searches for a height of 480; any other value is used as an index and
     * clamped to the last size.
     */
    private int preferredSizeIndex = -1;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private RelativeLayout previewLayout = null;

    /**
     * Locks of the recorder's writes: frameLock for the video frames, audioLock for the sound.
     */
    private final int[] frameLock = new int[0];
    private final int[] audioLock = new int[0];
    /**
     * Starts as an empty FrameData; helpers replace it through setSavedFrames.
     */
    private FrameData savedFrames = new FrameData(null, 0L);

    /**
     * Count of finished segments, changed together with segmentPaths and segmentDurations; it
     * drives the icons and what the primary and import buttons do.
     */
    private int segmentCount = 0;
    private ArrayList<String> segmentPaths = new ArrayList<String>();
    private ArrayList<Long> segmentDurations = new ArrayList<Long>();
    private String outputPath;

    /**
     * True between the first and second press of the primary button while segments exist;
     * cancelDelete clears it.
     */
    private boolean confirmingDelete = false;
    /**
     * While false, dispatchTouchEvent drops every touch on this window; helpers turn it on through
     * setTouchEnabled.
     */
    private boolean touchEnabled = false;

    /**
     * Passed to ProgressTask in editVideos when more than one segment has to be merged first.
     */
    private TaskCallback mergeCallback = new VideoCameraMergeCallback(this);

    public OnEncodeFinishedListener encodeFinishedListener = new EncodeFinishedHandler(this);

    /**
     * Given to VideoRecorder in prepareRecorder before each start call.
     */
    RecorderStartedListener recorderStartedListener = new VideoCameraStartedListener(this);

    public RecorderClosedListener recorderClosedListener = new VideoCameraClosedListener(this);

    // Static accessors used by the helper classes of this screen.

    public static CameraController getCameraController(VideoCamera camera) {
        return camera.cameraController;
    }

    public static Button getSwitchButton(VideoCamera camera) {
        return camera.switchButton;
    }

    public static int getCameraFacing(VideoCamera camera) {
        return camera.cameraFacing;
    }

    public static Button getFlashButton(VideoCamera camera) {
        return camera.flashButton;
    }

    public static ArrayList<String> getSegmentPaths(VideoCamera camera) {
        return camera.segmentPaths;
    }

    public static void setRecordStartTime(long time) {
        recordStartTime = time;
    }

    public static void setCameraController(VideoCamera camera, CameraController controller) {
        camera.cameraController = controller;
    }

    public static void setMediaEncoder(VideoCamera camera, MediaEncoder encoder) {
        camera.mediaEncoder = encoder;
    }

    public static void setParameters(VideoCamera camera, Camera.Parameters parameters) {
        camera.parameters = parameters;
    }

    public static void setCamera(VideoCamera camera, Camera device) {
        camera.camera = device;
    }

    public static void setPreviewLayout(VideoCamera camera, RelativeLayout layout) {
        camera.previewLayout = layout;
    }

    public static void setSavedFrames(VideoCamera camera, FrameData frames) {
        camera.savedFrames = frames;
    }

    public static void setPreviewing(VideoCamera camera, boolean previewing) {
        camera.previewing = previewing;
    }

    public static String getFileDirectory(VideoCamera camera) {
        return camera.fileDirectory;
    }

    public static void setLastRecordTime(long time) {
        lastRecordTime = time;
    }

    /**
     * Forwards to the private finishSegment so that helpers can end a segment.
     */
    public static void finishSegment(VideoCamera camera, boolean isVideoEnd) {
        camera.finishSegment(isVideoEnd);
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public static String getOutputPath(VideoCamera camera) {
        return camera.outputPath;
    }

    public static void setTotalDuration(long duration) {
        totalDuration = duration;
    }

    public static void setRecordingStarted(VideoCamera camera, boolean started) {
        camera.recordingStarted = started;
    }

    public static void setRecording(boolean isRecording) {
        recording = isRecording;
    }

    public static String getTag() {
        return TAG;
    }

    public static void deleteLastSegment(VideoCamera camera) {
        camera.deleteLastSegment();
    }

    public static void setTouchEnabled(VideoCamera camera, boolean enabled) {
        camera.touchEnabled = enabled;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void editVideos(VideoCamera camera) {
        camera.editVideos();
    }

    public static long getLastRecordTime() {
        return lastRecordTime;
    }

    /**
     * Returns the same zero-length array on every call, so every caller synchronizes on one shared
     * monitor for sound writes.
     */
    public static int[] getAudioLock(VideoCamera camera) {
        return camera.audioLock;
    }

    public static int getSampleRate() {
        return sampleRate;
    }

    public static Camera getCamera(VideoCamera camera) {
        return camera.camera;
    }

    public static void configureCamera(VideoCamera camera) {
        camera.configureCamera();
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isRecording() {
        return recording;
    }

    public static boolean isPreviewing(VideoCamera camera) {
        return camera.previewing;
    }

    public static long getRecordStartTime() {
        return recordStartTime;
    }

    public static void closeCamera(VideoCamera camera) {
        camera.closeCamera();
    }

    public static int getFrameRate() {
        return frameRate;
    }

    public static MediaEncoder getMediaEncoder(VideoCamera camera) {
        return camera.mediaEncoder;
    }

    public static long getTotalDuration() {
        return totalDuration;
    }

    /**
     * Same idea as getAudioLock, but for the monitor that guards video frame writes.
     */
    public static int[] getFrameLock(VideoCamera camera) {
        return camera.frameLock;
    }

    public static int getMaxDuration() {
        return maxDuration;
    }

    public static FrameData getSavedFrames(VideoCamera camera) {
        return camera.savedFrames;
    }

    public static int getBitRate() {
        return bitRate;
    }

    public static boolean isRecordingStarted(VideoCamera camera) {
        return camera.recordingStarted;
    }

    public static void startRecording(VideoCamera camera) {
        camera.startRecording();
    }

    public static ArrayList<Long> getSegmentDurations(VideoCamera camera) {
        return camera.segmentDurations;
    }

    public static ProgressView_before getProgressView(VideoCamera camera) {
        return camera.progressView;
    }

    /**
     * Returns primaryButton, which acts as start or delete depending on segmentCount.
     */
    public static ImageView getDeleteButton(VideoCamera camera) {
        return camera.primaryButton;
    }

    public static ImageView getImportButton(VideoCamera camera) {
        return camera.importButton;
    }

    public static ShutterButton getShutterButton(VideoCamera camera) {
        return camera.shutterButton;
    }

    public static boolean openCamera(VideoCamera camera) {
        return camera.openCamera();
    }

    public static boolean isTouchEnabled(VideoCamera camera) {
        return camera.touchEnabled;
    }

    public static void showCameraError(VideoCamera camera) {
        camera.showCameraError();
    }

    public static RelativeLayout getPreviewLayout(VideoCamera camera) {
        return camera.previewLayout;
    }

    public static int getScreenWidth(VideoCamera camera) {
        return camera.screenWidth;
    }

    public static int getPreviewWidth(VideoCamera camera) {
        return camera.previewWidth;
    }

    public static int getPreviewHeight(VideoCamera camera) {
        return camera.previewHeight;
    }

    /**
     * With no segments the button acts as discard and asks for confirmation. Otherwise the first
     * press only marks the last segment, putting the progress bar into DELETE and showing the
     * cancel image, and a second press deletes it; a record start or a touch-down in between calls
     * cancelDelete.
     */
    private void onDeleteClick() {
        if (segmentCount == 0) {
            confirmDiscard();
        } else {
            if (confirmingDelete) {
                confirmingDelete = false;
                deleteLastSegment();
            } else {
                confirmingDelete = true;
                progressView.setCurrentState(ProgressView_before.State.DELETE);
                primaryButton.setImageResource(R.drawable.cancel_delete);
            }
        }
    }

    /**
     * Removes the newest segment: its file when the path is non-null, its duration from
     * totalDuration, then its entries in both lists. Needs segmentCount to be at least one,
     * because index segmentCount - 1 addresses the last entry.
     */
    private void deleteLastSegment() {
        if (segmentPaths.get(segmentCount - 1) != null) {
            FileUtils.deleteFiles(new String[]{segmentPaths.get(segmentCount - 1)});
        }
        progressView.setCurrentState(ProgressView_before.State.DELETED);
        // Subtracted before the lists shrink, while index segmentCount - 1 still points at this
        // segment's duration.
        totalDuration -= segmentDurations.get(segmentCount - 1);
        segmentPaths.remove(segmentCount - 1);
        segmentDurations.remove(segmentCount - 1);
        segmentCount--;
        updateIcons();

    }

    /**
     * Stamps the start time and sets the static recording flag before calling
     * updateButtonsEnabled, so the primary button is disabled for the whole take.
     */
    private void startRecording() {
        recordStartTime = System.currentTimeMillis();
        recording = true;
        updateButtonsEnabled();
        progressView.setCurrentState(ProgressView_before.State.START);
    }

    /**
     * The primary button is disabled while recording and enabled otherwise; the null checks cover
     * calls made before initViews has found the button.
     */
    private void updateButtonsEnabled() {
        if (recording) {
            if (primaryButton != null) {
                primaryButton.setEnabled(false);
            }
        } else {
            if (primaryButton != null) {
                primaryButton.setEnabled(true);
            }
        }
    }

    /**
     * With several segments, ProgressTask runs with mergeCallback to combine them; a single
     * segment opens ActivityMp4Editer directly, passing its path in the filePath extra. Expects
     * segmentPaths to hold at least one entry.
     */
    private void editVideos() {
        if (segmentPaths.size() > 1) {
            new ProgressTask(this, mergeCallback, true).execute();
        } else {
            Intent intent = new Intent(this, ActivityMp4Editer.class);
            intent.putExtra("filePath", segmentPaths.get(0));
            startActivity(intent);
        }
    }

    /**
     * Shows a dialog through UiUtils.showDialog, and CameraErrorDialogListener handles the reply;
     * configureCamera calls it when no camera is open.
     */
    private void showCameraError() {
        UiUtils.showDialog(this, "提示",
                "部分用户萌宝拍无法启动，请到系统设置或360安全卫士等管理软件开启相机权限，或重启手机。如有其它问题，记得及时反馈给我们哦~",
                null, 1, null, null, new CameraErrorDialogListener(this));
    }

    /**
     * The path is added only when it is non-null, but segmentCount always goes up by one. Icons
     * and the primary button are refreshed before SegmentFinishTask takes over the follow-up work
     * with isVideoEnd.
     */
    private void finishSegment(boolean isVideoEnd) {
        if (currentFilePath != null) {
            segmentPaths.add(currentFilePath);
        }
        segmentCount++;
        updateIcons();
        updateButtonsEnabled();

        new SegmentFinishTask(this, isVideoEnd).execute();
    }

    /**
     * Must run before anything posts through getHandler, which is why onCreate calls it before
     * initViews starts the camera task.
     */
    private void initHandler() {
        handler = new CameraMessageHandler(this);
    }

    /**
     * Stops the controller first, then clears the preview callback before release so that no more
     * frames are delivered to this activity. With no controller, nothing is released.
     */
    private void closeCamera() {
        Log.d(TAG, "closeCamera");
        if (cameraController != null) {
            cameraController.stop();
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.release();
            }
            camera = null;
        }
    }

    /**
     * Finds the views in new_video_camera and registers this activity as their listener. The
     * switch button is shown only on devices with a front camera. Output paths are set up before
     * the camera task starts, so fileDirectory exists by the time recording begins.
     */
    private void initViews() {
        progressView = (ProgressView_before) findViewById(R.id.clip_record_progress);
        shutterButton = (ShutterButton) findViewById(R.id.camera_capture);
        shutterButton.setOnShutterButtonListener(this);
        shutterButton.requestFocus();
        primaryButton = (ImageView) findViewById(R.id.primary);
        primaryButton.setOnClickListener(this);
        importButton = (ImageView) findViewById(R.id.video_camera_import);
        importButton.setOnClickListener(this);
        flashButton = (Button) findViewById(R.id.camera_flash);
        switchButton = (Button) findViewById(R.id.camera_switch);
        flashButton.setOnClickListener(this);
        if (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FRONT)) {
            switchButton.setVisibility(View.VISIBLE);
        }
        setupOutputPaths();
        startCameraTask();
    }

    /**
     * Used both at creation and when the camera facing is switched.
     */
    private void startCameraTask() {
        new CameraPreviewTask(this).execute("start");
    }

    // init camera resource
    private boolean openCamera() {
        // Stays true unless a step throws, for example when Camera.open fails.
        boolean opened = true;

        try {
            // Camera.getNumberOfCameras and getCameraInfo are used only above Froyo; on older
            // systems cameraId keeps its current value.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                // probe all cameras, and use camera which match cameraFacing;
                int cameraCount = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                // Each match overwrites cameraId, so with several matching cameras the last index
                // wins; with no match, cameraId keeps its earlier value.
                for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                    Camera.getCameraInfo(camIdx, cameraInfo);
                    if (cameraInfo.facing == cameraFacing) {
                        cameraId = camIdx;
                    }
                }
            }
            // The preview is stopped and the old camera released before the new open, because a
            // camera that is still held cannot be opened again.
            stopPreview();
            if (camera != null) {
                camera.release();
            }
                if (cameraId >= 0) {
                    camera = Camera.open(cameraId);
                } else {
                    camera = Camera.open();
                }
        } catch (final Exception e) {
            opened = false;
        }

        return opened;
    }

    /**
     * Gives the new segment its own file, copies the sample and frame rates for profile into the
     * static fields, and starts the shared VideoRecorder with this segment's path, preview width,
     * facing and bit rates. The started listener is set before start is called.
     */
    private void prepareRecorder() {
        createSegmentPath();

        EncoderConfig config = CommonUtils.getEncoderConfig(profile);

        sampleRate = config.getSampleRate();
        frameRate = config.getFrameRate();
        VideoRecorder.getInstance().setStartedListener(recorderStartedListener);
        VideoRecorder.getInstance().start(currentFilePath, previewWidth, cameraFacing, config.getVideoBitRate(), config.getAudioBitRate());
    }

    private void setupOutputPaths() {
        // The folder and the merged output name each take their time text from a separate
        // System.currentTimeMillis read.
        fileDirectory = AppUtils.getExternalFilesPath(this, "videos/"
                + AppUtils.formatPrimaryTime(System.currentTimeMillis()));
        Log.v(TAG, "FILE_DIRECTORY:" + fileDirectory);
        outputPath = fileDirectory + File.separator
                + AppUtils.formatPrimaryTime(System.currentTimeMillis()) + ".mp4";
    }

    /**
     * Segment files are told apart only by AppUtils.formatPrimaryTime of the current time.
     */
    private void createSegmentPath() {
        String time = AppUtils.formatPrimaryTime(System.currentTimeMillis());
        String filename = time + ".mp4";
        // currentFilePath is replaced here, and finishSegment later adds this new path to
        // segmentPaths.
        currentFilePath = fileDirectory + '/' + filename;
        Log.v(TAG, "New video filename: " + currentFilePath);
    }

    /**
     * Asks the user whether the recorded video should be discarded.
     */
    private void confirmDiscard() {
        UiUtils.showDialog(this, getString(R.string.discard), "确定要放弃本视频吗？",
                null, 2, null, null, new DiscardDialogListener(this));
    }

    /**
     * With no segments, import shows its idle icon and primary shows the start icon; from the
     * first segment on, import turns active and primary becomes delete.
     */
    private void updateIcons() {
        if (segmentCount == 0) {
            importButton.setImageResource(R.drawable.ic_btn_import);
            primaryButton.setImageResource(R.drawable.ic_btn_start);
        } else {
            importButton.setImageResource(R.drawable.ic_btn_import_active);
            primaryButton.setImageResource(R.drawable.ic_btn_delete);
        }
    }

    /**
     * Leaves the pending-delete state, puts the progress bar into PAUSE and restores the delete
     * icon.
     */
    private void cancelDelete() {
        confirmingDelete = false;
        progressView.setCurrentState(ProgressView_before.State.PAUSE);
        primaryButton.setImageResource(R.drawable.ic_btn_delete);
    }

    /**
     * Applies preview size, fps range, orientation, focus mode, stabilization and the recording
     * hint to parameters, then pushes them all with a single setParameters call at the end.
     * parameters must already be set through setParameters; with no open camera, only the error
     * dialog is shown.
     */
    private void configureCamera() {
        if (camera == null) {
            showCameraError();
        } else {
            List<Camera.Size> sizes = CommonUtils.getSupportedPreviewSizes(camera);
            if (sizes != null && sizes.size() > 0) {
                Collections.sort(sizes, new SizeWidthComparator(null));
                Camera.Size size = null;
                // After sorting with SizeWidthComparator, the first size with height 480 wins.
                // Otherwise the middle size is chosen; for example, 5 sizes gives index 2.
                if (preferredSizeIndex == -1) {
                    // find a size with a height of 480
                    boolean sizeFound = false;
                    for (int idx = 0; idx < sizes.size(); idx++) {
                        size = sizes.get(idx);
                        if (size != null && size.height == 480) {
                            sizeFound = true;
                            break;
                        }
                    }
                    if (!sizeFound) {
                        int idx = sizes.size() / 2;
                        // no matching size, choose the middle one
                        if (idx >= sizes.size()) {
                            idx = sizes.size() - 1;
                        }
                        size = sizes.get(idx);
                    }
                } else {
                    // preset size choice
                    if (preferredSizeIndex >= sizes.size()) {
                        // An out-of-range preset is clamped to the last size and stored, so later
                        // calls use the clamped index.
                        preferredSizeIndex = sizes.size() - 1;
                    }
                    size = sizes.get(preferredSizeIndex);
                }
                if (size != null) {
                    // choose by preset size
                    previewWidth = size.width;
                    previewHeight = size.height;
                    // The chosen width and height are kept for getPreviewWidth and
                    // getPreviewHeight and for the recorder width.
                    parameters.setPreviewSize(previewWidth, previewHeight);
                    Log.d(TAG, "cameraSelection = " + cameraFacing
                            + " , previewWidth = " + previewWidth
                            + " , previewHeight = " + previewHeight);
                }
            }
            // The last range the camera reports is applied; the loop that follows only logs every
            // range.
            List<int[]> frameRange = parameters.getSupportedPreviewFpsRange();
            if (frameRange != null) {
                int size = frameRange.size();
                int[] r = frameRange.get(size - 1);
                parameters.setPreviewFpsRange(r[0], r[1]);
                Log.d(TAG, "--------------r[0] = " + r[0] + " , r[1] = " + r[1]
                        + ", size = " + size);
                for (int i = 0; i < size; i++) {
                    int[] rr = frameRange.get(i);
                    Log.d(TAG, "--------------rr[0] = " + rr[0]
                            + " , rr[1] = " + rr[1]);
                }
            }
            // The orientation is computed for cameraId, so openCamera must have run before this.
            camera.setDisplayOrientation(CommonUtils.getDisplayOrientation(this, cameraId));
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null
                    && focusModes
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters
                        .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            // Enable video stabilization when it is supported.
            String supported = parameters.get("video-stabilization-supported");
            if ("true".equals(supported)) {
                parameters.set("video-stabilization", "true");
            }
            // Marks the preview as being for video recording, as the Camera API defines this hint.
            parameters.setRecordingHint(true);
            camera.setParameters(parameters);
        }
    }

    @Override
    public void onRecordStart() {
        if (confirmingDelete) {
            cancelDelete();
        }
    }

    @Override
    public void onRecordingChanged(boolean started) {
        if (started) {
            if (confirmingDelete) {
                cancelDelete();
            }
            if (!recording) {
                prepareRecorder();
            }
        } else {
            // Removing both before sending leaves at most one queued message 4 after this stop.
            handler.removeMessages(3);
            handler.removeMessages(4);
            if (recording) {
                handler.sendEmptyMessage(4);
            }
        }
    }

    /**
     * Guarded by previewing, so a repeated call, or a call with no camera, does nothing.
     */
    public void stopPreview() {
        if (previewing && camera != null) {
            previewing = false;
            camera.stopPreview();
        }
    }

    /**
     * Static totals are reset here because, being static, they would otherwise carry over into the
     * next instance of this screen. The session folder is deleted in the background before the
     * per-instance lists are cleared and the activity finishes.
     */
    public void discardAndFinish() {
        active = false;
        if (fileDirectory != null) {
            AppUtils.deleteFileAsync(new File(fileDirectory));
        }
        totalDuration = 0;
        lastRecordTime = 0;
        segmentCount = 0;
        segmentPaths.clear();
        segmentDurations.clear();
        fileDirectory = null;
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super keeps every view in the window from receiving the
        // touch.
        if (!touchEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // confirm deletion of partial video
        if (currentFilePath != null) {
            confirmDiscard();
        } else {
            // No segment file has been prepared, so there is nothing to confirm and the session is
            // dropped at once.
            discardAndFinish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_camera_import:
                // With no segments, only a toast is shown; with segments, active is cleared before
                // editVideos hands off to merging or to the editor.
                if (segmentCount == 0) {
                    Toast.makeText(getApplicationContext(), "导入Video.",
                            Toast.LENGTH_LONG).show();
                } else {
                    active = false;
                    editVideos();
                }
                break;
            case R.id.camera_flash:
                // Toggles between off and torch on the current parameters and applies them at
                // once; devices without a flash ignore the click.
                if (getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_CAMERA_FLASH)) {
                    if (flashOn) {
                        flashOn = false;
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        flashButton.setBackgroundResource(R.drawable.btn_flash);
                    } else {
                        flashOn = true;
                        parameters
                                .setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        flashButton
                                .setBackgroundResource(R.drawable.btn_flash_selected);
                    }
                    camera.setParameters(parameters);
                }
                break;
            case R.id.camera_switch:
                // Flips the facing and reruns the camera task so the other camera is opened. The
                // front camera hides the flash button; going back to the rear camera reapplies
                // torch if flashOn is still set.
                cameraFacing = (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) ? Camera.CameraInfo.CAMERA_FACING_FRONT
                        : Camera.CameraInfo.CAMERA_FACING_BACK;
                startCameraTask();
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    flashButton.setVisibility(View.GONE);
                } else {
                    flashButton.setVisibility(View.VISIBLE);
                    if (flashOn) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameters);
                    }
                }
                break;
            case R.id.primary:
                onDeleteClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseService.pushActivity(this, TAG);
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.new_video_camera);
        screenWidth = AppUtils.getScreenWidth(this.getApplicationContext());
        initHandler();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera if the screen is destroyed before a pause has released it.
        closeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the static flags lets the next segment start afresh after the screen returns,
        // and ends this resume's microphone thread. The camera is released so that other apps
        // can open it meanwhile.
        recording = false;
        active = false;
        if (cameraController != null) {
            cameraController.stop();
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraController != null) {
            // The camera released at the pause is opened and set up again, then the existing
            // controller restarts its preview. Every resume also starts a new thread running
            // VideoCameraAudioRunnable.
            openCamera();
            configureCamera();
            CameraController.restart(cameraController);
        }
        active = true;
        // A new runnable and thread replace the previous ones on every resume; the old thread is
        // not joined here.
        audioRunnable = new VideoCameraAudioRunnable(this, null);
        audioThread = new Thread(audioRunnable);
        audioThread.start();
    }

    @Override
    public boolean onTouch(View view, MotionEvent me) {
        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (confirmingDelete) {
                    cancelDelete();
                }
                break;
            case MotionEvent.ACTION_UP:
                view.performClick();
                break;
        }
        return true;
    }
}
