/*
 * Drives four recorder activities through Robolectric and checks the files they write, each
 * activity built directly from its class. Every test makes the preview surface ready with
 * Devices.surfaceReady and reaches the camera through a supplier. It then feeds frames with
 * Devices.film while the shutter is held. Finally it checks segment lists, started intents and the
 * text from TestApp.probe, which begins with codec, width and height and then a line starting with
 * the audio codec. devices() runs before each test and endMicrophones() after it, and the touch,
 * segment and editorInput helpers are shared by the segment-based tests.
 */
package me.belrinia.android.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.recorder.CameraActivity;
import me.belrinia.android.recorder.av.AVRecorder;
import me.belrinia.android.ui.ActivityMp4Editer;
import me.belrinia.android.ui.VideoCamera;
import me.belrinia.android.ui.VideoMediaPreview;
import me.belrinia.android.video.AndroidVideo;
import me.belrinia.android.video.FrameQueueCamera;
import me.belrinia.android.video.MediaObject;
import unnamed.MediaSession;

/** The recorder screens that no other screen starts, each started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class OtherRecordersTest {

	@Before
	public void devices() {
		// Called before every test and ahead of building any activity, since each test builds its
		// screen first thing.
		Devices.install();
	}

	/** The older screens keep their microphone threads in static flags: end them as a pause would. */
	@After
	public void endMicrophones() {
		// Runs after every test, including those whose screen is never paused, and resets both
		// classes whether or not the test used them.
		VideoCamera.setActive(false);
		FrameQueueCamera.setResumed(false);
	}

	private static void touch(View v, int action) {
		// Builds a single-pointer event at (5, 5) with down and event time both now and no meta
		// state, and dispatches it straight to the view.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
		// Queued main-thread work then runs, so the handlers' effects are visible to the next
		// assertion.
		TestApp.idle();
	}

	/** Holds the shutter for ms while the camera films, then waits until the segment is written. */
	private void segment(View shutter, Supplier<Camera> camera, long ms) throws InterruptedException {
		touch(shutter, MotionEvent.ACTION_DOWN);
		Devices.film(camera, 640, 480, ms);
		touch(shutter, MotionEvent.ACTION_UP);
		// Polls up to 20 s for the shutter to turn enabled again, so the next press is not lost
		// while the previous segment is still being finished.
		assertTrue(TestApp.waitFor(shutter::isEnabled, 20000));
	}

	/** The joined video handed to the old editor, which opens with it. */
	private static File editorInput(Activity activity) {
		// Polls up to 30 s because the joined file is produced before the editor's intent appears,
		// and peek leaves the intent queued so the next line reads the same one.
		assertTrue(TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000));
		Intent intent = shadowOf(activity).peekNextStartedActivity();
		assertEquals(ActivityMp4Editer.class.getName(), intent.getComponent().getClassName());
		ActivityMp4Editer editor = TestApp.follow();
		// The editor must stay open after it starts, which shows it accepted the input it was
		// given.
		assertFalse(editor.isFinishing());
		// The path comes from the filePath extra of the intent that started the editor.
		return new File(intent.getStringExtra("filePath"));
	}

	@Test
	public void cameraActivityRecordsLikeTheRecorder() throws Exception {
		// setup() takes the activity through create, start and resume, and the idle afterwards
		// lets posted work finish before the surface is reported.
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		TestApp.idle();
		Devices.surfaceReady(activity.findViewById(R.id.cameraPreview_surfaceView), 480, 480);
		// The recorder is read from the mRecorder field by reflection, and its camera encoder
		// yields the camera.
		AVRecorder recorder = ReflectionHelpers.getField(activity, "mRecorder");
		// A supplier rather than a local, so every call looks the camera up again and the camera
		// reopened after the pause at the end is the one checked.
		Supplier<Camera> camera = () -> Devices.camera(recorder.getCameraEncoder());
		assertTrue(shadowOf(camera.get()).isPreviewing());
		View button = activity.findViewById(R.id.record_controller);
		// Two holds of 1700 ms give 3.4 s of footage, above the 2.5 s the joined file must exceed
		// below.
		for (int i = 0; i < 2; i++) {
			touch(button, MotionEvent.ACTION_DOWN);
			Devices.film(camera, 640, 480, 1700);
			touch(button, MotionEvent.ACTION_UP);
		}
		// Once 3.4 s are recorded the confirm button must be visible, and clicking it leads to
		// VideoMediaPreview.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.determine).getVisibility());
		activity.findViewById(R.id.determine).performClick();
		assertTrue(TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000));
		// getNextStartedActivity consumes the intent, unlike the peek used while waiting for it.
		assertEquals(VideoMediaPreview.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		MediaObject media = MediaSession.getCurrent();
		// The session's current media must equal the object the activity holds in mMediaObject.
		assertEquals(ReflectionHelpers.getField(activity, "mMediaObject"), media);
		String probe = TestApp.probe(new File(media.getOutputTempVideoPath()));
		// The probe text doubles as the failure message, so a mismatch shows what was written.
		assertTrue(probe, probe.startsWith("h264,480,480\naac") && Devices.seconds(probe) > 2.5);
		// after a pause the camera comes back
		activity.onPause();
		activity.onResume();
		assertTrue(shadowOf(camera.get()).isPreviewing());
	}

	@Test
	public void cameraActivityStopsAt10sAndGoesOn() throws Exception {
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		TestApp.idle();
		Devices.surfaceReady(activity.findViewById(R.id.cameraPreview_surfaceView), 480, 480);
		AVRecorder recorder = ReflectionHelpers.getField(activity, "mRecorder");
		touch(activity.findViewById(R.id.record_controller), MotionEvent.ACTION_DOWN);
		// Only 300 ms of frames are fed, and the 9800 ms of idle time brings the total to about
		// 10.1 s, just past the 10 s limit.
		Devices.film(() -> Devices.camera(recorder.getCameraEncoder()), 640, 480, 300);
		TestApp.idleFor(9800);
		assertFalse(recorder.isRecording());
		// By then the recorder has stopped on its own and the progress dialog shows, although the
		// button was never released.
		assertTrue(activity.mProgressDialog.isShowing());
	}

	@Test
	public void videoCameraRecordsSegmentsAndOpensTheEditor() throws Exception {
		ActivityController<VideoCamera> controller = Robolectric.buildActivity(VideoCamera.class).setup();
		VideoCamera activity = controller.get();
		// The camera controller view appears some time after setup, so the test polls up to 10 s
		// for it.
		assertTrue(TestApp.waitFor(() -> VideoCamera.getCameraController(activity) != null, 10000));
		Devices.surfaceReady(VideoCamera.getCameraController(activity), 480, 640);
		Supplier<Camera> camera = () -> VideoCamera.getCamera(activity);
		assertTrue(shadowOf(camera.get()).isPreviewing());
		// flash, then the front camera (no flash there) and back
		View flash = activity.findViewById(R.id.camera_flash);
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.get().getParameters().getFlashMode());
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.get().getParameters().getFlashMode());
		// Facing 1 must open camera id 1 with the flash button gone, and facing 0 brings back id 0
		// with it visible. Each switch waits for the preview layout to hold two children again.
		for (int facing : new int[] { 1, 0 }) {
			activity.findViewById(R.id.camera_switch).performClick();
			assertTrue(TestApp.waitFor(() -> ShadowCamera.getLastOpenedCameraId() == facing, 10000));
			assertTrue(TestApp.waitFor(() -> VideoCamera.getPreviewLayout(activity).getChildCount() == 2, 10000));
			assertEquals(facing == 1 ? View.GONE : View.VISIBLE, flash.getVisibility());
		}
		// The preview surface is made ready again after the switches, before any filming.
		Devices.surfaceReady(VideoCamera.getCameraController(activity), 480, 640);
		// in the background the camera is free for other apps; back on the screen it films again
		Camera held = camera.get();
		controller.pause();
		assertTrue(shadowOf(held).isReleased());
		controller.resume();
		assertTrue(shadowOf(camera.get()).isPreviewing());
		View shutter = activity.findViewById(R.id.camera_capture);
		segment(shutter, camera, 1300);
		segment(shutter, camera, 1300);
		// The list is read once and checked again after deletions, so the test relies on it being
		// the activity's own list, not a copy.
		List<String> segments = VideoCamera.getSegmentPaths(activity);
		assertEquals(2, segments.size());
		String second = segments.get(1);
		assertTrue(TestApp.probe(new File(second)).startsWith("h264,480,480\naac"));
		// delete the last with two taps
		activity.findViewById(R.id.primary).performClick();
		// After the first tap the second segment's file still exists, and only the second tap
		// removes the entry and the file.
		assertTrue(new File(second).exists());
		activity.findViewById(R.id.primary).performClick();
		assertEquals(1, segments.size());
		assertFalse(new File(second).exists());
		// A third segment brings the list back to two, 2.6 s in all, above the 2 s the joined file
		// must exceed.
		segment(shutter, camera, 1300);
		assertEquals(2, segments.size());
		activity.findViewById(R.id.video_camera_import).performClick();
		String probe = TestApp.probe(editorInput(activity));
		assertTrue(probe, probe.startsWith("h264,480,480\naac") && Devices.seconds(probe) > 2);
	}

	@Test
	public void frameQueueCameraRecordsSegmentsAndOpensTheEditor() throws Exception {
		FrameQueueCamera activity = Robolectric.buildActivity(FrameQueueCamera.class).setup().get();
		// The preview view is polled for up to 10 s before its surface is reported.
		assertTrue(TestApp.waitFor(() -> FrameQueueCamera.getPreview(activity) != null, 10000));
		Devices.surfaceReady(FrameQueueCamera.getPreview(activity), 480, 640);
		Supplier<Camera> camera = () -> FrameQueueCamera.getCamera(activity);
		assertTrue(shadowOf(camera.get()).isPreviewing());
		View flash = activity.findViewById(R.id.flash_btn);
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.get().getParameters().getFlashMode());
		flash.performClick();
		for (int facing : new int[] { 1, 0 }) {
			activity.findViewById(R.id.rotate_btn).performClick();
			assertTrue(TestApp.waitFor(() -> ShadowCamera.getLastOpenedCameraId() == facing, 10000));
			assertEquals(facing == 1 ? View.GONE : View.VISIBLE, flash.getVisibility());
		}
		// Here the container's two children are checked once, after both switches.
		assertTrue(TestApp.waitFor(() -> FrameQueueCamera.getCameraContainer(activity).getChildCount() == 2, 10000));
		Devices.surfaceReady(FrameQueueCamera.getPreview(activity), 480, 640);
		View shutter = activity.findViewById(R.id.shutter_btn);
		// Segments of 1800 ms each, and the two kept after the deletion give 3.6 s.
		segment(shutter, camera, 1800);
		segment(shutter, camera, 1800);
		List<String> segments = FrameQueueCamera.getVideoPaths(activity);
		assertEquals(2, segments.size());
		String second = segments.get(1);
		ImageView delete = activity.findViewById(R.id.delete_btn);
		// Two taps on the delete button remove the second segment and its file.
		delete.performClick();
		delete.performClick();
		assertEquals(1, segments.size());
		assertFalse(new File(second).exists());
		segment(shutter, camera, 1800);
		// After the third segment the back button must be enabled, and it leads to the editor.
		assertTrue(activity.findViewById(R.id.back_btn).isEnabled());
		activity.findViewById(R.id.back_btn).performClick();
		String probe = TestApp.probe(editorInput(activity));
		assertTrue(probe, probe.startsWith("h264,480,480\naac") && Devices.seconds(probe) > 2);
	}

	@Test
	public void androidVideoEncodesThePreview() throws Exception {
		AndroidVideo activity = Robolectric.buildActivity(AndroidVideo.class).setup().get();
		// The SurfaceView is taken as the first child of the content frame.
		SurfaceView view = (SurfaceView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The surface is reported as 352 by 288, and the camera's preview width must then be 352.
		Devices.surfaceReady(view, 352, 288);
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		assertNotNull(camera);
		assertEquals(352, camera.getParameters().getPreviewSize().width);
		Devices.film(() -> camera, 352, 288, 1500);
		// The callbacks are copied first, so a callback that removes itself while handling
		// surfaceDestroyed cannot disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceDestroyed(view.getHolder());
		}
		// With the surface gone the camera must be released, and camera.mp4 in the Video directory
		// must probe as H.264 at 352 by 288. No audio line is required here.
		assertTrue(shadowOf(camera).isReleased());
		String probe = TestApp.probe(new File(activity.getExternalFilesDir("Video"), "camera.mp4"));
		assertTrue(probe, probe.startsWith("h264,352,288"));
	}
}
