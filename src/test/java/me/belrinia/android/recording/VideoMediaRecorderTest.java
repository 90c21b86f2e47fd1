/*
 * Runs the recorder reached from the Discovery page, opened from a logged-in app start, and checks
 * holds, the 10 s limit, part deletion, camera and flash switching, joining into the preview, back
 * handling, camera errors, saved state and a failed join. openRecorder() logs in a fresh user
 * named with System.nanoTime before each test and keeps the opened VideoMediaRecorder in activity.
 * The helpers read the recorder, its MediaObject and camera through the activity's static
 * accessors on every call, so they always see the current objects. Parts are checked by probing
 * their files, which partFile first waits to be non-empty.
 */
package me.belrinia.android.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.recorder.av.AVRecorder;
import me.belrinia.android.ui.VideoMediaPreview;
import me.belrinia.android.ui.VideoMediaRecorder;
import me.belrinia.android.video.MediaObject;
import tv.danmaku.ijk.media.widget.VideoView;
import unnamed.MediaObjectUtils;
import unnamed.MediaSession;

/** The recorder reached from the Discovery page, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class VideoMediaRecorderTest {
	/**
	 * Set anew before every test, and every helper reads through it.
	 */
	private VideoMediaRecorder activity;

	@Before
	public void openRecorder() {
		Devices.install();
		TestApp.loggedIn("rec" + System.nanoTime());
		activity = Devices.openRecorder(TestApp.startReturning());
		assertNotNull(activity);
	}

	private AVRecorder recorder() {
		return VideoMediaRecorder.getRecorder(activity);
	}

	private MediaObject media() {
		return VideoMediaRecorder.getMediaObject(activity);
	}

	private Camera camera() {
		// Looked up on each call, so after a camera switch it returns the newly opened camera.
		return Devices.camera(recorder().getCameraEncoder());
	}

	private void touch(int action) {
		// Dispatches a single-pointer event at (10, 10) to record_bg without idling the looper, so
		// each caller decides when queued work runs.
		activity.findViewById(R.id.record_bg).dispatchTouchEvent(
				MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
	}

	private File partFile(int i) {
		File f = new File(media().getMediaParts().get(i).mediaPath);
		// The outcome of the wait is ignored, and callers check the length or probe the file
		// themselves.
		TestApp.waitFor(() -> f.length() > 0, 20000);
		return f;
	}

	@Test
	public void opensWithSquarePreview() {
		// No action bar is shown.
		assertNull(activity.getActionBar());
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The bars above and below share the height left once a screen-wide square is cut out: on
		// a 480 by 800 screen each is (800 - 480) / 2 = 160.
		int bar = (dm.heightPixels - dm.widthPixels) / 2;
		assertEquals(bar, activity.findViewById(R.id.layout_top).getLayoutParams().height);
		assertEquals(bar, activity.findViewById(R.id.layout_bottom).getLayoutParams().height);
		assertTrue(shadowOf(camera()).isPreviewing());
		// The camera view is identified only by its class's simple name.
		assertEquals(((View) activity.findViewById(R.id.camera_view)).getClass().getSimpleName(), "GLCameraView");
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.check_finish).getVisibility());
	}

	@Test
	public void holdRecordsPartsAndNextAppearsFrom3s() throws Exception {
		// One hold of 1500 ms stays below 3 s, so next stays hidden while delete shows.
		Devices.hold(activity, 1500);
		assertFalse(recorder().isRecording());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.check_finish).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.check_delete).getVisibility());
		// the second hold is taken away by the system (a call): the part ends as on a release
		touch(MotionEvent.ACTION_DOWN);
		Devices.film(this::camera, 640, 480, 2000);
		// ACTION_CANCEL instead of ACTION_UP must still close the second part, making 1500 + 2000
		// = 3500 ms, at least the 3000 ms after which next shows.
		touch(MotionEvent.ACTION_CANCEL);
		TestApp.idle();
		assertFalse(VideoMediaRecorder.isRecording(activity));
		assertTrue(media().getRealDuration() >= 3000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.check_finish).getVisibility());
		for (int i = 0; i < 2; i++) {
			String probe = TestApp.probe(partFile(i));
			assertTrue(probe, probe.startsWith("h264,480,480\naac"));
		}
		// the progress bar draws both parts over its 10 s length, each as long as it lasted
		View progress = activity.findViewById(R.id.progress);
		// The view is laid out 1000 px wide, so its 10 s span gives 100 px per second, that is
		// duration / 10 px per part.
		progress.layout(0, 0, 1000, 10);
		List<float[]> bars = new ArrayList<>();
		progress.draw(new Canvas() {
			@Override
			public void drawRect(float left, float top, float right, float bottom, Paint paint) {
				// Only rectangles painted in this one colour are collected, so the count covers
				// just those bars.
				if (paint.getColor() == 0xFF3CC8A0) {
					bars.add(new float[] { left, right });
				}
			}
		});
		assertEquals(2, bars.size());
		for (int i = 0; i < 2; i++) {
			// Each bar is drawn 2 px short of its share, within 1 px: a 1500 ms part gives 150, so
			// its rectangle spans about 148 px.
			assertEquals(media().getMediaParts().get(i).duration / 10f, bars.get(i)[1] + 2 - bars.get(i)[0], 1);
		}
	}

	@Test
	public void recordingStopsAt10s() throws Exception {
		touch(MotionEvent.ACTION_DOWN);
		Devices.film(this::camera, 640, 480, 300);
		// 300 ms of frames plus 9500 ms of idle time leave the recorder running just under 10 s.
		// 300 ms more passes the limit, and it must have stopped by itself.
		TestApp.idleFor(9500);
		assertTrue(recorder().isRecording());
		TestApp.idleFor(300);
		assertFalse(recorder().isRecording());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.check_delete).getVisibility());
		// The part cut at the limit still has a non-empty file.
		assertTrue(partFile(0).length() > 0);
	}

	@Test
	public void deleteLastPartWithTwoTaps() throws Exception {
		// Two parts of 1200 ms each, together under 3 s.
		Devices.hold(activity, 1200);
		Devices.hold(activity, 1200);
		File last = partFile(1);
		CheckedTextView delete = activity.findViewById(R.id.check_delete);
		// The first tap checks the button and marks the current part for removal without dropping
		// it.
		delete.performClick();
		assertTrue(delete.isChecked());
		assertTrue(media().getCurrentPart().remove);
		assertEquals(2, media().getMediaParts().size());
		// The second tap drops the marked part from the list and deletes its file.
		delete.performClick();
		assertFalse(delete.isChecked());
		assertEquals(1, media().getMediaParts().size());
		assertFalse(last.exists());
		// a press while a part is marked only takes the mark back
		delete.performClick();
		touch(MotionEvent.ACTION_DOWN);
		assertFalse(recorder().isRecording());
		assertFalse(media().getCurrentPart().remove);
		touch(MotionEvent.ACTION_UP);
		// Two more taps mark and drop the last part, leaving no recorded time. The delete button
		// then hides and the camera switch shows again.
		delete.performClick();
		delete.performClick();
		assertEquals(0, media().getRealDuration());
		assertEquals(View.GONE, delete.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.check_switch).getVisibility());
	}

	@Test
	public void switchCameraAndFlash() {
		CheckBox flash = activity.findViewById(R.id.check_flash);
		CheckBox switcher = activity.findViewById(R.id.check_switch);
		assertEquals(View.VISIBLE, flash.getVisibility());
		assertEquals(View.VISIBLE, switcher.getVisibility());
		// With the torch on, the first switch must open camera id 1 and leave the flash box
		// unchecked and disabled.
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		switcher.performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertFalse(flash.isChecked());
		assertFalse(flash.isEnabled());
		assertTrue(shadowOf(camera()).isPreviewing());
		// Switching back reopens id 0 and re-enables the box, but the torch is not restored: the
		// mode reads off.
		switcher.performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(flash.isEnabled());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());

		// after a break the switch shows the flash off, and one tap turns it on again
		flash.performClick();
		// The flash was turned on just before this pause and resume.
		activity.onPause();
		activity.onResume();
		assertFalse(flash.isChecked());
		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
	}

	@Test
	public void nextJoinsPartsAndThePreviewPlaysThem() throws Exception {
		// Two parts of 1600 ms give 3.2 s, enough for next to show.
		Devices.hold(activity, 1600);
		Devices.hold(activity, 1600);
		activity.findViewById(R.id.check_finish).performClick();
		// The progress dialog shows while the parts are joined and is gone once the preview is
		// started.
		assertTrue(activity.mProgressDialog.isShowing());
		assertTrue(TestApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 30000));
		assertFalse(activity.mProgressDialog.isShowing());
		assertEquals(media(), MediaSession.getCurrent());
		assertTrue(new File(media().getObjectFilePath()).exists());
		String probe = TestApp.probe(new File(media().getOutputTempVideoPath()));
		assertTrue(probe, probe.startsWith("h264,480,480\naac"));
		double parts = Devices.seconds(TestApp.probe(partFile(0))) + Devices.seconds(TestApp.probe(partFile(1)));
		// The joined length must match the two part lengths added up within 0.2 s, and the
		// recorded real duration within 0.6 s.
		assertEquals(parts, Devices.seconds(probe), 0.2);
		assertEquals(media().getRealDuration() / 1000.0, Devices.seconds(probe), 0.6);
		// the preview plays the joined video (the platform player is told its length)
		String joined = media().getOutputTempVideoPath();
		// ShadowMediaPlayer needs a MediaInfo for each data source it is given. Here its length is
		// the MediaObject's duration and its preparation delay is 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(joined), new ShadowMediaPlayer.MediaInfo(media().getDuration(), 0));
		VideoMediaPreview preview = TestApp.follow();
		VideoView player = preview.findViewById(R.id.player);
		assertTrue(TestApp.passTime(player::isPlaying, 3000));
		// The VideoView log must show exactly the joined path being opened, and the cover over the
		// player must be gone once it plays.
		assertTrue(ShadowLog.getLogsForTag("VideoView").stream().anyMatch(l -> l.msg.equals("open " + joined)));
		assertEquals(View.GONE, preview.findViewById(R.id.player_cover_container).getVisibility());
	}

	@Test
	public void backAsksBeforeDiscarding() throws Exception {
		Devices.hold(activity, 1000);
		// The part's directory is taken before anything is discarded, so its removal can be
		// checked.
		File dir = partFile(0).getParentFile();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog asks to confirm discarding, and the activity stays open until the positive
		// button is pressed.
		assertEquals("确定要放弃本视频吗？", shadowOf(dialog).getMessage().toString());
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertTrue(activity.isFinishing());
		// Confirming finishes the activity and removes the whole directory that held the part.
		assertFalse(dir.exists());
	}

	@Test
	public void backWithoutRecordingClosesAtOnce() {
		// With nothing recorded, back finishes at once without a dialog.
		activity.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cameraErrorShowsDialogAndCloses() {
		// The camera encoder's error callback is invoked directly with CAMERA_ERROR_SERVER_DIED.
		recorder().getCameraEncoder().onError(Camera.CAMERA_ERROR_SERVER_DIED, camera());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message mentions the camera permission, and confirming it closes the recorder.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("相机权限"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recordingIsKeptInItsObjectFile() throws Exception {
		Devices.hold(activity, 1200);
		Bundle state = new Bundle();
		// onSaveInstanceState is protected on Activity, so it is called by reflection with a fresh
		// Bundle.
		ReflectionHelpers.callInstanceMethod(activity, "onSaveInstanceState", ClassParameter.from(Bundle.class, state));
		// The MediaObject is kept as a string under the key MediaObject. Duration, current part
		// path and output path must survive the round trip through MediaObjectUtils.
		MediaObject kept = MediaObjectUtils.restoreMediaObject(state.getString("MediaObject"));
		assertEquals(media().getRealDuration(), kept.getRealDuration());
		assertEquals(media().getCurrentPart().mediaPath, kept.getCurrentPart().mediaPath);
		assertEquals(media().getOutputTempVideoPath(), kept.getOutputTempVideoPath());
	}

	@Test
	public void joinWithoutPartFilesReportsAnError() throws Exception {
		// 3100 ms is just over 3 s, so next becomes visible, and then the only part's file is
		// removed before joining.
		Devices.hold(activity, 3100);
		partFile(0).delete();
		activity.findViewById(R.id.check_finish).performClick();
		assertTrue(TestApp.waitFor(() -> ShadowToast.getLatestToast() != null, 20000));
		// The failed join shows this toast, closes the progress dialog and starts no activity.
		assertEquals("视频合成失败", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.mProgressDialog.isShowing());
		assertNull(shadowOf(activity).peekNextStartedActivity());
	}
}
