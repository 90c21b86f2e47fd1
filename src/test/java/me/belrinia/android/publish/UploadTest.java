/*
 * Drives a pin from capture to upload under Robolectric. A recording made from the main screen, or
 * a prepared 320 x 240 preview row, is published into the local upload row, and then the main
 * screen's action bar or the upload queue service sends it. The recorder field keeps the recorder
 * opened by recordAndEncode, so a test can check that it finishes together with the publish
 * screen. Each step reads the stored row again, because its draft, upload and publish flags are
 * what the screens and the service change. Tests that make the server garble the pin add reply
 * remove that setting in a finally block, so later tests get normal replies.
 */
package me.belrinia.android.publish;

import static me.belrinia.android.publish.PublishTest.board;
import static me.belrinia.android.publish.PublishTest.openPublish;
import static me.belrinia.android.publish.PublishTest.previewRow;
import static me.belrinia.android.publish.PublishTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import me.belrinia.android.MainActivity;
import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.data.UploadService;
import me.belrinia.android.domain.Messages;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.domain.Pins;
import me.belrinia.android.domain.UploadInfo;
import me.belrinia.android.domain.UserInfomation;
import me.belrinia.android.fragments.HotFragment;
import me.belrinia.android.fragments.UserFragment;
import me.belrinia.android.recording.Devices;
import me.belrinia.android.ui.ActivityPublish;
import me.belrinia.android.ui.ActivityUploadQueue;
import me.belrinia.android.ui.ActivityUser;
import me.belrinia.android.ui.ActivityUserBoard;
import me.belrinia.android.ui.VideoMediaPreview;
import me.belrinia.android.ui.VideoMediaRecorder;

import unnamed.MediaSession;
import unnamed.UploadInfoDao;

/** Uploading a published pin: recorded from the main screen and shown in the feeds, and through the upload queue service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest {

	/** A publish screen whose row already has its board (a kept draft opened again). */
	private static ActivityPublish draftWithBoard(String imagePath, long boardId) {
		// The row is looked up by its image path, given a board and the draft flag 1, and saved
		// back before the screen opens, so the publish screen starts with its board already
		// chosen.
		UploadInfo info = row(imagePath);
		info.setBoard_id(boardId);
		info.setBoard_name("Sea");
		info.setIs_draft(1);
		new UploadInfoDao(TestApp.app()).save(info);
		return openPublish(imagePath).get();
	}

	/**
	 * Reads the whole body into memory. Try-with-resources closes the stream even when transferTo
	 * throws, and any IO failure propagates and fails the calling test.
	 */
	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/**
	 * A linear search that returns the first pin whose raw text equals text, or null. An element
	 * that is not a Pin throws ClassCastException. The texts hold a nanoTime-based user name, so a
	 * match is this test's pin.
	 */
	private static Pin find(List<?> pins, String text) {
		for (Object o : pins) {
			if (text.equals(((Pin) o).getRaw_text())) {
				return (Pin) o;
			}
		}
		return null;
	}

	/**
	 * Set only by recordAndEncode, so it stays null in the tests that publish a prepared row.
	 */
	private VideoMediaRecorder recorder;

	/** From the main screen: 3.2 s recorded, the recorder's Next, the preview's Next (encode), then the publish screen. */
	private ActivityPublish recordAndEncode(ActivityController<MainActivity> main) throws Exception {
		// After the recorder opens, main is paused and stopped as the system would do once the
		// recorder covers it. This lets a caller later bring it back with restart().
		recorder = Devices.openRecorder(main.get());
		main.pause().stop();
		Devices.hold(recorder, 3200);
		recorder.findViewById(R.id.check_finish).performClick();
		// Waits up to 30 s of real time for the recorder to start the preview, which
		// TestApp.follow then builds.
		assertTrue(TestApp.waitFor(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null, 30000));
		VideoMediaPreview preview = TestApp.follow();
		preview.findViewById(R.id.next_btn).performClick();
		// Waits up to 60 s for the encode to start the publish screen; the preview must be
		// finishing by then.
		assertTrue(TestApp.passTime(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null, 60000));
		assertTrue(preview.isFinishing());
		return TestApp.follow();
	}

	/** A draft kept on the publish screen keeps its recording, and its way back leads to that recording's preview. */
	@Test
	public void aKeptDraftKeepsItsRecordingAndGoesBackToItsOwnPreview() throws Exception {
		Devices.install();
		TestApp.loggedIn("dr" + System.nanoTime());
		ActivityPublish publish = recordAndEncode(TestApp.startController());
		// This extra is the key that every later row lookup uses.
		String imagePath = publish.getIntent().getStringExtra("imagePath");
		// button1 of the back dialog closes both the publish screen and the recorder, and the row
		// stays a draft whose video file still exists.
		PublishTest.back(publish).getView().findViewById(R.id.button1).performClick();
		assertTrue(publish.isFinishing());
		assertTrue(recorder.isFinishing());
		UploadInfo draft = row(imagePath);
		assertEquals(1, draft.getIs_draft());
		assertTrue(new File(draft.getFile_video_path()).exists());

		// reopened after the app was started again (no recording in the session)
		MediaSession.setCurrent(null);
		// With the session cleared, the preview can get its video only through the stored row, and
		// the last assertion compares exactly that path.
		ActivityPublish again = openPublish(imagePath).get();
		// button3 of the same dialog leads back to the preview, which must stay open.
		PublishTest.back(again).getView().findViewById(R.id.button3).performClick();
		VideoMediaPreview preview = TestApp.follow();
		assertFalse(preview.isFinishing());
		assertEquals(draft.getFile_video_path(), VideoMediaPreview.getMediaObject(preview).getOutputVideoPath());
	}

	/** The app's main flow as a user runs it: record, preview and encode, publish, upload, then the pin in the feeds. */
	@Test
	public void recordingFromTheMainScreenIsEncodedPublishedUploadedAndShows() throws Exception {
		Devices.install();
		// The nanoTime suffix keeps the user name unique, so boards, rows and mentions from other
		// tests can't match.
		String name = "up" + System.nanoTime();
		long me = TestApp.loggedIn(name).getInfo().getUser_id();
		long boardId = board(me, "Sea");
		UserInfomation friend = TestApp.user("f" + name);
		ActivityController<MainActivity> main = TestApp.startController();
		// The bar is taken before recording, so after restart the same custom view is checked.
		View bar = main.get().getActionBar().getCustomView();

		ActivityPublish publish = recordAndEncode(main);
		String imagePath = publish.getIntent().getStringExtra("imagePath");
		UploadInfo made = row(imagePath);
		String probe = TestApp.probe(new File(made.getFile_video_path()));
		// The probe must begin with an h264 480 x 480 video stream followed by aac audio. Passing
		// the probe as the message shows it on failure.
		assertTrue(probe, probe.startsWith("h264,480,480\naac"));

		publish.findViewById(R.id.layout_board).performClick();
		ActivityUserBoard boards = TestApp.follow();
		ListView list = (ListView) boards.findViewById(R.id.list);
		// The new user owns exactly one board, the one made above, so index 0 is that board.
		assertTrue(TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Hands the board list's result back to publish, which is how the row gets boardId.
		TestApp.returnResult(publish, boards);
		// The text quotes a mention of the author, a hashtag between # marks and a mention of the
		// friend, which later yields the friend's "at" message.
		String text = "sunset \"@" + name + "\"\n#sea# @f" + name + " ";
		((EditText) publish.findViewById(R.id.edittext_content)).setText(text);
		shadowOf(publish).clickMenuItem(R.id.action_publish);
		assertTrue(publish.isFinishing());
		assertTrue(recorder.isFinishing());
		UploadInfo queued = row(imagePath);
		assertEquals(0, queued.getIs_draft());
		assertEquals(text, queued.getRaw_text());
		assertEquals(me, queued.getUser_id());
		assertEquals(boardId, queued.getBoard_id());

		// Back on the main screen, the upload container shows until the row is published and then
		// hides.
		main.restart().resume();
		View container = bar.findViewById(R.id.upload_container);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertTrue(TestApp.waitFor(() -> row(imagePath).getIs_publish() == 1 && container.getVisibility() == View.GONE, 30000));
		// An upload state of 2 is also what the garbled-reply tests expect. It marks the end of
		// the upload pass, while the publish flag tells whether the post succeeded.
		assertEquals(2, row(imagePath).getFile_isupload());
		// The progress view keeps its value in the private field mainProgress, read by reflection,
		// and it must end at 100.
		float progress = ReflectionHelpers.getField(bar.findViewById(R.id.upload_progress), "mainProgress");
		assertEquals(100f, progress, 0f);

		// in the Hot page after a pull, with the picture and the video served back
		HotFragment hot = (HotFragment) MainActivity.getFragments(main.get()).get(0);
		// A null argument is enough to start the Hot page's refresh as a pull would.
		hot.onRefreshStarted(null);
		GridView grid = (GridView) hot.getView().findViewById(R.id.list);
		assertTrue(TestApp.waitFor(() -> HotFragment.getPins(hot) != null
				&& find(HotFragment.getPins(hot).getInfo(), text) != null && grid.getAdapter() != null, 10000));
		Pin pin = find(HotFragment.getPins(hot).getInfo(), text);
		assertEquals(boardId, pin.getBoard_id());
		// The picture and the video served back must match the local files byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(made.getFile_image_path()).toPath()),
				get(pin.getFile().getHost() + pin.getFile().getKey() + "_fw554"));
		assertArrayEquals(Files.readAllBytes(new File(made.getFile_video_path()).toPath()),
				get(pin.getFile_video().getHost() + "video/" + pin.getFile_video().getKey()));

		// the mentioned user hears of it
		Messages messages = TestApp.call("baby/getMessage", Messages.class, "userId",
				String.valueOf(friend.getInfo().getUser_id()));
		// The friend's first message must be the mention of this very pin.
		assertEquals("at", messages.getInfo().get(0).getType());
		assertEquals(pin.getPin_id(), messages.getInfo().get(0).getPin_id());

		// and on the user's profile
		Intent profile = new Intent(TestApp.app(), ActivityUser.class).putExtra("userName", name);
		// The profile is opened by the user name extra and must list the pin once its fragment has
		// loaded.
		ActivityUser user = Robolectric.buildActivity(ActivityUser.class, profile).setup().get();
		UserFragment fragment = (UserFragment) user.getSupportFragmentManager().getFragments().get(0);
		assertTrue(TestApp.waitFor(() -> UserFragment.getPins(fragment) != null
				&& find(UserFragment.getPins(fragment), text) != null, 10000));
	}

	/**
	 * Publishes a prepared row, then runs the upload queue screen and its service as the system
	 * would. It checks the listed entry, the progress seen, the server's hot pins, the self-stop
	 * and the recreated screen.
	 */
	@Test
	public void uploadQueueListsTheRowAndItsServiceUploadsAndPostsIt() throws Exception {
		String name = "q" + System.nanoTime();
		long me = TestApp.loggedIn(name).getInfo().getUser_id();
		long boardId = board(me, "Queue");
		String imagePath = previewRow(320, 240);
		ActivityPublish publish = draftWithBoard(imagePath, boardId);
		String text = "queued \"@" + name + "\"";
		((EditText) publish.findViewById(R.id.edittext_content)).setText(text);
		shadowOf(publish).clickMenuItem(R.id.action_publish);

		// the upload service as the system runs it: one instance, started and bound
		ServiceController<UploadService> service = Robolectric.buildService(UploadService.class).create();
		// Every bind to the UploadService component gets this one instance's binder, so the queue
		// screens and the started commands share a single service.
		shadowOf(TestApp.app()).setComponentNameAndServiceForBindService(
				new ComponentName(TestApp.app(), UploadService.class), service.get().onBind(null));
		ActivityController<ActivityUploadQueue> screen = Robolectric.buildActivity(ActivityUploadQueue.class).setup();
		ActivityUploadQueue queue = screen.get();
		// Lets the bind and the first list load finish before the list is checked.
		TestApp.idle();
		ListView list = (ListView) queue.findViewById(R.id.list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		View entry = list.getAdapter().getView(0, null, list);
		// The entry must show the row's picture, not just its text.
		assertNotNull(((android.widget.ImageView) entry.findViewById(R.id.upload_entry_image)).getDrawable());

		// the queue opened once more: its start reaches the service while the row uploads
		Robolectric.buildActivity(ActivityUploadQueue.class).setup();
		// Each queue screen started the service, so both start intents are delivered with ids 1
		// and 2. The hot-pin count of 1 below shows the second start doesn't post the pin again.
		service.withIntent(uploadStart()).startCommand(0, 1);
		service.withIntent(uploadStart()).startCommand(0, 2);
		// the row's bar follows the broadcast progress until the queue is empty
		int seen = 0;
		long end = System.currentTimeMillis() + 30000;
		// The main looper runs one task at a time, with 5 ms sleeps when idle, so posted progress
		// broadcasts arrive while the list is watched. The loop ends when the list hides or after
		// 30 s.
		while (list.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			} else {
				Thread.sleep(5);
			}
			if (list.getVisibility() == View.VISIBLE && list.getChildCount() > 0) {
				seen = Math.max(seen, ((ProgressBar) list.getChildAt(0).findViewById(R.id.upload_entry_bar)).getProgress());
			}
			if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
				seen = Math.max(seen, ((UploadInfo) list.getAdapter().getItem(0)).getFile_progress());
			}
		}
		assertEquals(View.VISIBLE, queue.findViewById(R.id.no_upload_item).getVisibility());
		// Progress must have reached 100 at some point before the row left the queue.
		assertEquals(100, seen);
		assertTrue(TestApp.waitFor(() -> row(imagePath).getIs_publish() == 1, 10000));
		// With the queue empty, the service must have stopped itself.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		Pins hot = TestApp.call("baby/getAllPins", Pins.class, "userId", String.valueOf(me), "type", "hot");
		assertEquals(1, hot.getInfo().stream().filter(p -> text.equals(p.getRaw_text())).count());

		// recreated by the system, the screen shows the empty queue again
		ActivityUploadQueue again = screen.recreate().get();
		assertEquals(1, again.getSupportFragmentManager().getFragments().size());
		assertEquals(View.VISIBLE, again.findViewById(R.id.no_upload_item).getVisibility());
	}

	/** A pin reply that is no cipher text ends the service's pass as a failed post: the service stops itself. */
	@Test
	public void anUnreadablePinReplyEndsTheServicePass() throws Exception {
		// Here the garbled reply is set after publishing but before the service is started, so
		// only the pin add call of that pass meets it.
		long me = TestApp.loggedIn("s" + System.nanoTime()).getInfo().getUser_id();
		String imagePath = previewRow(320, 240);
		shadowOf(draftWithBoard(imagePath, board(me, "Sea"))).clickMenuItem(R.id.action_publish);
		ServiceController<UploadService> service = Robolectric.buildService(UploadService.class).create();
		shadowOf(TestApp.app()).setComponentNameAndServiceForBindService(
				new ComponentName(TestApp.app(), UploadService.class), service.get().onBind(null));
		Robolectric.buildActivity(ActivityUploadQueue.class).setup();
		// From now on the server answers this path with text that can't be deciphered.
		TestApp.server().garbled.add("dopost/pinAdd");
		try {
			service.withIntent(uploadStart()).startCommand(0, 1);
			assertTrue(TestApp.waitFor(() -> shadowOf(service.get()).isStoppedBySelf(), 30000));
			// The pass ends with the upload state 2, but the row is never marked published.
			assertEquals(2, row(imagePath).getFile_isupload());
			assertEquals(0, row(imagePath).getIs_publish());
		} finally {
			TestApp.server().garbled.remove("dopost/pinAdd");
		}
	}

	/**
	 * Skips started services of other classes until one is for UploadService. When none is left,
	 * getNextStartedService gives null and start.getComponent() throws NullPointerException.
	 */
	private static Intent uploadStart() {
		Intent start;
		do {
			start = shadowOf(TestApp.app()).getNextStartedService();
		} while (!UploadService.class.getName().equals(start.getComponent().getClassName()));
		return start;
	}

	/** A pin reply that is no cipher text ends the main screen's upload as a failed one: its bar hides. */
	@Test
	public void anUnreadablePinReplyEndsTheMainScreenUpload() throws Exception {
		// The main screen is started only after the garbled reply is set, so its own upload of the
		// row meets it.
		long me = TestApp.loggedIn("g" + System.nanoTime()).getInfo().getUser_id();
		String imagePath = previewRow(320, 240);
		ActivityPublish publish = draftWithBoard(imagePath, board(me, "Sea"));
		shadowOf(publish).clickMenuItem(R.id.action_publish);
		TestApp.server().garbled.add("dopost/pinAdd");
		try {
			ActivityController<MainActivity> main = TestApp.startController();
			View container = main.get().getActionBar().getCustomView().findViewById(R.id.upload_container);
			assertTrue(TestApp.waitFor(() -> row(imagePath).getFile_isupload() == 2, 30000));
			// The bar hides on failure too, and the main screen must keep running.
			assertTrue(TestApp.waitFor(() -> container.getVisibility() == View.GONE, 10000));
			assertFalse(main.get().isFinishing());
			assertEquals(0, row(imagePath).getIs_publish());
		} finally {
			TestApp.server().garbled.remove("dopost/pinAdd");
		}
	}
}
