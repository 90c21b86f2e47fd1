/*
 * Robolectric tests drive the publish screen from the state the video preview leaves behind.
 * previewRow writes a cover, a video and an UploadInfo row, openPublish starts the screen with the
 * cover path as "imagePath", and row reads the saved row back by that path. Screens that the
 * publish activity starts for a result (friend picker, board list, crop) are launched through
 * TestApp helpers, and their replies are fed back with returnResult. Draft handling goes through
 * back(), which returns the dialog tagged "dialog". Each test makes its names unique with
 * System.nanoTime so runs against the shared server and files do not collide, and native graphics
 * makes pixel checks on the crop real.
 */
package me.belrinia.android.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.domain.Boards;
import me.belrinia.android.domain.UploadInfo;
import me.belrinia.android.domain.UploadInfoList;
import me.belrinia.android.domain.User;
import me.belrinia.android.domain.UserInfomation;
import me.belrinia.android.fragments.PublishBackDialogFragment;
import me.belrinia.android.ui.ActivityMe;
import me.belrinia.android.ui.ActivityPublish;
import me.belrinia.android.ui.ActivityPublishUserFriends;
import me.belrinia.android.ui.ActivityPublisherCrop;
import me.belrinia.android.ui.ActivityUserBoard;
import me.belrinia.android.ui.VideoMediaPreview;
import me.belrinia.android.widget.CropImageView;

import unnamed.UploadInfoDao;

/** The publish screen: cover, text, #tag#, @-mentions, board, draft or discard, crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {

	/**
	 * A cover (left half blue, right half red) and a video on disk, saved as the preview saves them
	 * before it opens the publish screen; returns the cover's path.
	 */
	static String previewRow(int width, int height) throws IOException {
		// A fresh folder per call keeps two rows in one test apart, as in the draft test. The
		// "obj" subfolder is created so the recording path's parent exists, which the discard test
		// later checks is gone.
		File dir = new File(TestApp.app().getExternalFilesDir(null), "rec" + System.nanoTime());
		new File(dir, "obj").mkdirs();
		File cover = new File(dir, "c" + System.nanoTime() + ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The whole canvas is filled red, then the clip is narrowed to the left half and filled
		// blue: at width 320, x 0–159 are blue and x 160–319 are red, the boundary the crop test
		// relies on.
		canvas.drawColor(Color.RED);
		canvas.clipRect(0, 0, width / 2, height);
		canvas.drawColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(cover);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		File video = new File(cover.getPath().replace(".jpg", ".mp4"));
		FileOutputStream v = new FileOutputStream(video);
		// The content is 64 labelled chunks of 4096 zero bytes, not a playable video; the tests
		// only check whether the file exists.
		for (int i = 0; i < 64; i++) {
			v.write(("frame " + i + " ").getBytes());
			v.write(new byte[4096]);
		}
		v.close();
		UploadInfo info = new UploadInfo();
		info.setFile_image_original(cover.getPath());
		info.setFile_image_path(cover.getPath());
		info.setFile_format("mp4");
		info.setFile_video_path(video.getPath());
		info.setFile_video_obj(new File(dir, "obj/rec.obj").getPath());
		info.setFile_time(2);
		info.setFile_video_time(2000);
		// The fields start empty so the screen opens blank; the no-board test checks raw_text is
		// still "" afterwards.
		info.setRaw_text("");
		info.setAt_uid("");
		info.setTags("");
		info.setBoard_name("");
		// The publish screen finds its draft through this row, keyed by the image path that row()
		// also uses.
		new UploadInfoDao(TestApp.app()).save(info);
		return cover.getPath();
	}

	/** A board of the user on the server; returns its id. */
	static long board(long userId, String name) {
		Boards boards = TestApp.call("dopost/boardAdd", Boards.class, "user_id", String.valueOf(userId), "board_name", name);
		// Takes the last entry in the returned list as the board just added, so the id depends on
		// the server appending new boards at the end.
		return boards.getInfo().get(boards.getInfo().size() - 1).getBoard_id();
	}

	/** The publish screen as the preview opens it. */
	static ActivityController<ActivityPublish> openPublish(String imagePath) {
		Intent intent = new Intent(TestApp.app(), ActivityPublish.class).putExtra("imagePath", imagePath);
		// setup() runs create, start and resume; the idle call then lets pending loading finish
		// before tests touch views.
		ActivityController<ActivityPublish> c = Robolectric.buildActivity(ActivityPublish.class, intent).setup();
		TestApp.idle();
		return c;
	}

	static UploadInfo row(String imagePath) {
		UploadInfoList list = new Gson().fromJson(new UploadInfoDao(TestApp.app()).getJsonByImage(imagePath),
				UploadInfoList.class);
		// Returns null when no row matches the image, which the discard tests use to prove
		// deletion; with several matches only the first is returned.
		return list.getInfo().isEmpty() ? null : list.getInfo().get(0);
	}

	/** Launches the screen that the activity started for a result. */
	private static Activity pick(Activity from, Class<?> screen) {
		// peek leaves the intent queued so TestApp.follow can still launch it.
		ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		return TestApp.follow();
	}

	@Test
	public void editorShowsCoverTakesTextTagMentionsAndBoard() throws Exception {
		String tag = "u" + System.nanoTime();
		long me = TestApp.loggedIn("me" + tag).getInfo().getUser_id();
		// Following exactly two users gives the picker two entries, the count the waits below
		// expect.
		for (String name : new String[] {"friend" + tag, "pal" + tag}) {
			UserInfomation u = TestApp.user(name);
			TestApp.call("dopost/userFollow", Object.class, "userId", String.valueOf(me), "uid",
					String.valueOf(u.getInfo().getUser_id()), "doFollow", "follow");
		}
		board(me, "Trips");
		String imagePath = previewRow(320, 240);
		ActivityPublish publish = openPublish(imagePath).get();

		ImageView image = (ImageView) publish.findViewById(R.id.image);
		// A width of 320 shows the uncropped cover was loaded.
		assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		EditText content = (EditText) publish.findViewById(R.id.edittext_content);
		content.setText("beach ");
		// With the cursor at the end, the hashtag button adds a pair of # and leaves the cursor
		// between them, so the insert yields "beach " + "#summer#".
		content.setSelection(content.length());
		publish.findViewById(R.id.button_hashtag).performClick();
		content.getText().insert(content.getSelectionStart(), "summer");
		assertEquals("beach #summer#", content.getText().toString());

		// @-mention a friend found through the picker's search
		publish.findViewById(R.id.button_friend).performClick();
		Activity friends = pick(publish, ActivityPublishUserFriends.class);
		ListView list = (ListView) friends.findViewById(R.id.list);
		// The friend list loads asynchronously; the test waits up to 10 s for both entries.
		assertTrue(TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
		((EditText) friends.findViewById(R.id.edittext_search)).setText("friend");
		// The search "friend" matches only the first user, so one entry remains.
		assertTrue(TestApp.waitFor(() -> list.getAdapter().getCount() == 1, 10000));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(friends).clickMenuItem(R.id.menu_done);
		assertTrue(friends.isFinishing());
		TestApp.returnResult(publish, friends);
		// The picked user is appended as "@name " after the existing text.
		assertEquals("beach #summer#@friend" + tag + " ", content.getText().toString());

		// the picker again, with the earlier pick ticked: only the new pick is mentioned
		publish.findViewById(R.id.button_friend).performClick();
		Activity again = pick(publish, ActivityPublishUserFriends.class);
		ListView all = (ListView) again.findViewById(R.id.list);
		assertTrue(TestApp.waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 2, 10000));
		// The adapter order is not fixed, so the pal entry's position is found by its name.
		int pal = ((User) all.getAdapter().getItem(0)).getUsername().startsWith("pal") ? 0 : 1;
		all.performItemClick(all.getAdapter().getView(pal, null, all), pal, 0);
		shadowOf(again).clickMenuItem(R.id.menu_done);
		TestApp.returnResult(publish, again);
		// The friend already mentioned comes back ticked and is not added again; only "@pal… " is
		// appended.
		assertEquals("beach #summer#@friend" + tag + " @pal" + tag + " ", content.getText().toString());

		publish.findViewById(R.id.layout_board).performClick();
		Activity boards = pick(publish, ActivityUserBoard.class);
		ListView boardList = (ListView) boards.findViewById(R.id.list);
		assertTrue(TestApp.waitFor(() -> boardList.getAdapter() != null && boardList.getAdapter().getCount() == 1, 10000));
		boardList.performItemClick(boardList.getAdapter().getView(0, null, boardList), 0, 0);
		// Choosing a board finishes the list at once, with no done menu.
		assertTrue(boards.isFinishing());
		TestApp.returnResult(publish, boards);
		assertEquals("Trips", ((TextView) publish.findViewById(R.id.text_board_name)).getText().toString());

		ImageButton wb = (ImageButton) publish.findViewById(R.id.button_share_wb);
		wb.performClick();
		// Tapping the share toggle swaps its drawable to the selected resource.
		assertEquals(R.drawable.compose_sinabutton_selected, shadowOf(wb.getDrawable()).getCreatedFromResId());
	}

	/** The publish screen and the friend picker recreated by the system (process restore), and a picker reply that is no cipher text. */
	@Test
	public void recreatedScreensKeepTheirDraftAndThePickerSurvivesAnUnreadableReply() throws Exception {
		String tag = "r" + System.nanoTime();
		long me = TestApp.loggedIn("me" + tag).getInfo().getUser_id();
		UserInfomation u = TestApp.user("friend" + tag);
		TestApp.call("dopost/userFollow", Object.class, "userId", String.valueOf(me), "uid",
				String.valueOf(u.getInfo().getUser_id()), "doFollow", "follow");
		String imagePath = previewRow(320, 240);
		ActivityController<ActivityPublish> controller = openPublish(imagePath);
		((EditText) controller.get().findViewById(R.id.edittext_content)).setText("hi ");
		// recreate() destroys the activity and creates it again from saved state; exactly one
		// fragment afterwards means restore did not add a second copy.
		ActivityPublish publish = controller.recreate().get();
		assertEquals(1, publish.getSupportFragmentManager().getFragments().size());

		publish.findViewById(R.id.button_friend).performClick();
		// While this path is in the server's garbled set, the picker gets a reply it cannot read.
		TestApp.server().garbled.add("baby/getUserFriends");
		ActivityController<ActivityPublishUserFriends> picker;
		try {
			picker = TestApp.followController();
			View shown = picker.get().findViewById(R.id.list);
			// On that reply the picker hides its list and stays open rather than finishing.
			assertTrue(TestApp.waitFor(() -> shown.getVisibility() == View.GONE, 10000));
			assertFalse(picker.get().isFinishing());
		} finally {
			// Removed in finally so the recreated picker and later tests get readable replies.
			TestApp.server().garbled.remove("baby/getUserFriends");
		}
		// The recreated picker loads again, now with a readable reply, and shows the one friend.
		ActivityPublishUserFriends friends = picker.recreate().get();
		ListView list = (ListView) friends.findViewById(R.id.list);
		assertTrue(TestApp.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
				&& list.getAdapter().getCount() == 1, 10000));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(friends).clickMenuItem(R.id.menu_done);
		TestApp.returnResult(publish, friends);

		back(publish).getView().findViewById(R.id.button1).performClick();
		assertTrue(publish.isFinishing());
		assertEquals(1, row(imagePath).getIs_draft());
		// The text typed before recreation ("hi ") plus the new mention shows both the draft and
		// the reply survived.
		assertEquals("hi @friend" + tag + " ", row(imagePath).getRaw_text());
	}

	@Test
	public void publishWithoutBoardIsRefused() throws Exception {
		TestApp.loggedIn("noboard" + System.nanoTime());
		String imagePath = previewRow(320, 240);
		ActivityPublish publish = openPublish(imagePath).get();
		((EditText) publish.findViewById(R.id.edittext_content)).setText("no album");
		shadowOf(publish).clickMenuItem(R.id.action_publish);
		// This exact toast appears when no board is chosen; the empty raw_text shows nothing was
		// saved.
		assertEquals("请选择一个相册", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
		assertEquals("", row(imagePath).getRaw_text());
	}

	static PublishBackDialogFragment back(ActivityPublish publish) {
		// onKeyDown must report the back key as handled; the dialog is attached only after the
		// idle.
		assertTrue(publish.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		TestApp.idle();
		PublishBackDialogFragment dialog = (PublishBackDialogFragment) publish.getSupportFragmentManager().findFragmentByTag("dialog");
		assertNotNull(dialog);
		return dialog;
	}

	@Test
	public void backKeepsADraftThatCountsAndReopensOrDiscardsOrRollsBack() throws Exception {
		long me = TestApp.loggedIn("draft" + System.nanoTime()).getInfo().getUser_id();
		long boardId = board(me, "Later");
		String imagePath = previewRow(320, 240);
		ActivityPublish publish = openPublish(imagePath).get();
		((EditText) publish.findViewById(R.id.edittext_content)).setText("later #maybe#");
		publish.findViewById(R.id.layout_board).performClick();
		// The board list is skipped and its reply is delivered directly as board_id and board_name
		// extras.
		shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("board_id", boardId).putExtra("board_name", "Later"));
		Button keep = (Button) back(publish).getView().findViewById(R.id.button1);
		// button1 carries the pin_publish_dialog_publish label and keeps the draft.
		assertEquals(publish.getString(R.string.pin_publish_dialog_publish), keep.getText().toString());
		keep.performClick();
		assertTrue(publish.isFinishing());
		assertEquals(1, row(imagePath).getIs_draft());

		ActivityMe meScreen = Robolectric.buildActivity(ActivityMe.class).setup().get();
		// For this new user the me screen's cache_size reads "1", the one draft just kept.
		assertEquals("1", ((TextView) meScreen.findViewById(R.id.cache_size)).getText().toString());

		ActivityPublish again = openPublish(imagePath).get();
		// Opening the same image path again restores the draft's text and board.
		assertEquals("later #maybe#", ((EditText) again.findViewById(R.id.edittext_content)).getText().toString());
		assertEquals("Later", ((TextView) again.findViewById(R.id.text_board_name)).getText().toString());

		// back to the preview, from where the row was made
		back(again).getView().findViewById(R.id.button3).performClick();
		Intent preview = shadowOf(again).getNextStartedActivity();
		assertEquals(VideoMediaPreview.class.getName(), preview.getComponent().getClassName());
		assertEquals(imagePath, preview.getStringExtra("imagePath"));
		assertTrue(preview.getBooleanExtra("fromDraft", false));

		// a fresh one is discarded with its files
		String fresh = previewRow(320, 240);
		// The row is read before the discard so its file paths are still known afterwards.
		UploadInfo made = row(fresh);
		ActivityPublish third = openPublish(fresh).get();
		back(third).getView().findViewById(R.id.button2).performClick();
		assertTrue(third.isFinishing());
		assertNull(row(fresh));
		assertFalse(new File(fresh).exists());
		assertFalse(new File(made.getFile_video_path()).exists());
		// The parent of the obj path is the "obj" folder previewRow created, so the whole
		// recording folder must be gone.
		assertFalse(new File(made.getFile_video_obj()).getParentFile().exists());
		// The earlier draft survives the other row's discard.
		assertNotNull(row(imagePath));
	}

	@Test
	public void discardOfAnOldEditorRowDeletesItsFiles() throws Exception {
		TestApp.loggedIn("old" + System.nanoTime());
		String imagePath = previewRow(320, 240);
		UploadInfo made = row(imagePath);
		// the old editor saves no recording folder
		made.setFile_video_obj(null);
		new UploadInfoDao(TestApp.app()).save(made);
		ActivityPublish publish = openPublish(imagePath).get();
		back(publish).getView().findViewById(R.id.button2).performClick();
		assertTrue(publish.isFinishing());
		assertNull(row(imagePath));
		assertFalse(new File(imagePath).exists());
		assertFalse(new File(made.getFile_video_path()).exists());
	}

	private static void touch(CropImageView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event at view coordinates; it is recycled after dispatch because obtain
		// takes it from a pool.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void cropCutsASquareMovedByTheUserIntoTheCover() throws Exception {
		TestApp.loggedIn("crop" + System.nanoTime());
		String imagePath = previewRow(320, 240);
		ActivityController<ActivityPublish> controller = openPublish(imagePath);
		ActivityPublish publish = controller.get();
		publish.findViewById(R.id.container_image).performClick();
		Intent started = shadowOf(publish).peekNextStartedActivity();
		assertEquals(ActivityPublisherCrop.class.getName(), started.getComponent().getClassName());
		// Pausing here means the later resume is what reloads the cover after the crop.
		controller.pause();
		ActivityPublisherCrop crop = TestApp.follow();
		CropImageView view = (CropImageView) crop.findViewById(R.id.crop_image);
		// One highlight view means the crop box has been placed on the loaded picture.
		assertTrue(TestApp.waitFor(() -> view.highlightViews.size() == 1, 10000));

		// drag the box from the middle to the left edge of the picture
		float cx = view.getWidth() / 2f;
		float cy = view.getHeight() / 2f;
		touch(view, MotionEvent.ACTION_DOWN, cx, cy);
		touch(view, MotionEvent.ACTION_MOVE, cx - 200, cy);
		touch(view, MotionEvent.ACTION_UP, cx - 200, cy);
		crop.findViewById(R.id.button_confirm).performClick();
		assertTrue(crop.isFinishing());

		Bitmap saved = BitmapFactory.decodeFile(imagePath);
		// The crop is a square the height of the picture: 320×240 becomes 240×240.
		assertEquals(240, saved.getWidth());
		assertEquals(240, saved.getHeight());
		// x 130 of the crop is x 130 of the picture (blue); a centred box would have shown x 170 (red)
		assertEquals(Color.BLUE, blueOrRed(saved.getPixel(130, 120)));
		controller.resume();
		ImageView image = (ImageView) publish.findViewById(R.id.image);
		// After resume the screen shows the 240-wide cropped cover.
		assertEquals(240, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	/** The crop screen recreated by the system (process restore) still shows the picture, and its confirm cuts it. */
	@Test
	public void recreatedCropScreenStillCutsTheCover() throws Exception {
		TestApp.loggedIn("recrop" + System.nanoTime());
		String imagePath = previewRow(320, 240);
		openPublish(imagePath).get().findViewById(R.id.container_image).performClick();
		// The crop screen is recreated before use; one fragment afterwards means restore did not
		// duplicate it.
		ActivityPublisherCrop crop = TestApp.<ActivityPublisherCrop>followController().recreate().get();
		assertEquals(1, crop.getSupportFragmentManager().getFragments().size());
		CropImageView view = (CropImageView) crop.findViewById(R.id.crop_image);
		assertTrue(TestApp.waitFor(() -> view.highlightViews.size() == 1, 10000));
		crop.findViewById(R.id.button_confirm).performClick();
		assertTrue(crop.isFinishing());
		// A width of 240 shows the recreated screen's confirm still wrote the square crop.
		assertEquals(240, BitmapFactory.decodeFile(imagePath).getWidth());
	}

	private static int blueOrRed(int pixel) {
		// Only the stronger channel is compared, since JPEG compression shifts the exact colour
		// values.
		return Color.blue(pixel) > Color.red(pixel) ? Color.BLUE : Color.RED;
	}
}
