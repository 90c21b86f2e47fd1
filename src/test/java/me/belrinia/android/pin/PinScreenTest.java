/*
 * Robolectric tests of ActivityPin and its PinFragment, run against the test backend. Every test
 * opens its pin from the Hot grid through openFromHot or openingFromHot. These start MainActivity
 * once per test, keep it in main, wait for the pin in the Hot fragment's list and follow the pin
 * screen that the tap starts. shown then waits for the comments reply. setUp mounts external
 * storage and gives every media source a 2000 ms length. letDownloadsEnd waits for the AsyncTask
 * pool to drain, so a download cannot spill into the next test.
 */
package me.belrinia.android.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static me.belrinia.android.TestApp.unique;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import me.belrinia.android.MainActivity;
import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.domain.Comments;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.domain.Pins;
import me.belrinia.android.domain.PostMessage;
import me.belrinia.android.domain.User;
import me.belrinia.android.domain.UserInfo;
import me.belrinia.android.domain.UserInfomation;
import me.belrinia.android.domain.Users;
import me.belrinia.android.fragments.BaseFragment;
import me.belrinia.android.fragments.HomeFragment;
import me.belrinia.android.fragments.HotFragment;
import me.belrinia.android.fragments.PinFragment;
import me.belrinia.android.fragments.TagFragment;
import me.belrinia.android.ui.ActivityPin;
import me.belrinia.android.ui.ActivityTag;
import me.belrinia.android.ui.ActivityUser;
import me.belrinia.android.ui.ActivityUsers;
import me.belrinia.android.users.Screens;
import me.belrinia.android.widget.CustomerVideoView;
import tv.danmaku.ijk.media.widget.VideoView;
import unnamed.CommentListAdapter;
import unnamed.PinHeaderViewHolder;
import unnamed.ShareDialog;
import unnamed.VideoDialog;

/** The pin screen's jobs, each from the app's start (Hot or Friends feed) against the backend. */
@RunWith(RobolectricTestRunner.class)
public class PinScreenTest {
	/**
	 * Set by the first openingFromHot of a test and reused by later opens and by returnResult.
	 * JUnit makes a new instance for each test, so it starts out null.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		// The video cache checked below lives under getExternalCacheDir, so external storage is
		// reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A 2000 ms length for every source; this is the length the header's video length text is
		// checked against.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	/** A video download that a test's pin screen started hands its file over within that test, not in the next. */
	@After
	public void letDownloadsEnd() {
		// AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor, and getActiveCount counts its
		// running tasks; passTime gives them up to 10000 ms to end.
		ThreadPoolExecutor downloads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		TestApp.passTime(() -> downloads.getActiveCount() == 0, 10000);
		// idle then runs what the finished tasks posted to the main thread, before the next test
		// begins.
		TestApp.idle();
	}

	private static UserInfo author(String name) {
		return TestApp.user(name).getInfo();
	}

	private static int indexOf(List<Pin> pins, Pin pin) {
		// Matches by pin id, since the feed's Pin objects are not the ones postPin returned; a
		// null list gives -1.
		for (int i = 0; pins != null && i < pins.size(); i++) {
			if (pins.get(i).getPin_id() == pin.getPin_id()) {
				return i;
			}
		}
		return -1;
	}

	/** Starts the app and opens the pin from the Hot grid, as a tap on it would. */
	private ActivityPin openFromHot(Pin pin) {
		return shown(openingFromHot(pin).get());
	}

	/** As openFromHot, with the pin screen's controller, before its comments have come. */
	private ActivityController<ActivityPin> openingFromHot(Pin pin) {
		if (main == null) {
			// Only the first open in a test starts the app; later opens reuse its Hot page.
			main = TestApp.startReturning();
		}
		HotFragment hot = (HotFragment) MainActivity.getFragments(main).get(0);
		// The pin must be in the Hot fragment's own Pins before its index can be used for the tap.
		assertTrue(TestApp.passTime(() -> HotFragment.getPins(hot) != null
				&& indexOf(HotFragment.getPins(hot).getInfo(), pin) >= 0, 10000));
		GridView grid = (GridView) hot.getView().findViewById(R.id.list);
		// A null view is enough, since the item click uses the position found in the Hot
		// fragment's list.
		grid.performItemClick(null, indexOf(HotFragment.getPins(hot).getInfo(), pin), 0);
		// Returns the controller of the started pin screen, so tests can recreate or destroy it.
		return TestApp.followController();
	}

	/** Waits until the pin screen has its comments (the comment adapter is set after the reply). */
	private static ActivityPin shown(ActivityPin activity) {
		ListView list = list(activity);
		// The wrapped adapter stays null until the comments reply sets it, so its presence marks a
		// loaded screen.
		assertTrue(TestApp.passTime(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null, 10000));
		return activity;
	}

	private static PinFragment fragment(ActivityPin activity) {
		return ActivityPin.getPinFragment(activity);
	}

	private static PinHeaderViewHolder header(ActivityPin activity) {
		return PinFragment.getViewHolder(fragment(activity));
	}

	private static ListView list(ActivityPin activity) {
		return (ListView) fragment(activity).getView().findViewById(R.id.pin_list_view);
	}

	private static <T extends View> T find(ActivityPin activity, int id) {
		// An unchecked cast: the type of the caller's variable picks T.
		return (T) fragment(activity).getView().findViewById(id);
	}

	private static View dialogButton(ActivityPin activity, String tag, int id) {
		// idle first lets the pending fragment transaction attach the dialog, so findFragmentByTag
		// can see it.
		TestApp.idle();
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, dialog);
		return dialog.getDialog().findViewById(id);
	}

	private static Comments comments(Pin pin) {
		// Reads the pin's comments from the backend, not from the screen.
		return TestApp.call("baby/getPinComments", Comments.class, "pin_id", String.valueOf(pin.getPin_id()));
	}

	private static List<User> likers(Pin pin) {
		// Sends userType 0, the same value the liker screen's intent is checked to carry in
		// likeUnlikeAndOpenLikers.
		return TestApp.call("baby/getUserInfos", Users.class, "userType", "0", "pinId",
				String.valueOf(pin.getPin_id())).getInfo();
	}

	private static JsonObject lastReport() {
		List<JsonObject> reports = TestApp.server().api.reports;
		// The backend records each report as a JsonObject; this returns the last one, or null when
		// none has been sent.
		return reports.isEmpty() ? null : reports.get(reports.size() - 1);
	}

	@Test
	public void openPinShowsHeaderAndComments() {
		UserInfo author = author(unique("amy"));
		UserInfo other = author(unique("bob"));
		// One #beach# topic and one @mention give the two clickable spans checked below.
		Pin pin = TestApp.postPin(author.getUser_id(), "sunset #beach# with @" + other.getUsername());
		TestApp.call("dopost/commentAdd", Comments.class, "user_id", String.valueOf(other.getUser_id()),
				"pinId", String.valueOf(pin.getPin_id()), "text", "lovely @" + author.getUsername());

		ActivityPin activity = openFromHot(pin);

		assertEquals(author.getUsername(), activity.getActionBar().getTitle().toString());
		// A height above 0 shows the list was laid out.
		assertTrue(list(activity).getHeight() > 0);
		PinHeaderViewHolder h = header(activity);
		assertEquals(author.getUsername(), h.usernameView.getText().toString());
		assertEquals("sunset #beach# with @" + other.getUsername(), h.contentView.getText().toString());
		assertEquals(2, ((Spanned) h.contentView.getText()).getSpans(0, h.contentView.length(), ClickableSpan.class).length);
		// The 2000 ms length from setUp shows as 2 seconds.
		assertEquals("2 秒", h.videoLengthView.getText().toString());
		assertEquals(activity.getString(R.string.like_count_zero), h.likeView.getText().toString());
		// One comment, posted by other before the screen opened.
		assertEquals(String.format(activity.getString(R.string.comment_count_number), 1L), h.commentView.getText().toString());
		CommentListAdapter adapter = (CommentListAdapter) ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
		assertEquals(1, adapter.getCount());
		// Position 0 of the comment adapter is the first comment; the header row exists only in
		// the wrapping adapter.
		View row = adapter.getView(0, null, list(activity));
		assertEquals(other.getUsername(), ((android.widget.TextView) row.findViewById(R.id.comment_username)).getText().toString());
		assertEquals("lovely @" + author.getUsername(), ((android.widget.TextView) row.findViewById(R.id.comment_content)).getText().toString());
	}

	@Test
	public void videoIsCachedPlayedPausedAndReusedFromTheCache() {
		UserInfo author = author(unique("vic"));
		Pin pin = TestApp.postPin(author.getUser_id(), "clip");
		ActivityPin activity = openFromHot(pin);

		// The video view can still be null at first, so the condition checks for null before
		// isPlaying.
		assertTrue(TestApp.passTime(() -> PinFragment.getVideoView(fragment(activity)) != null
				&& PinFragment.getVideoView(fragment(activity)).isPlaying(), 10000));
		TestApp.idleFor(300);
		assertEquals(View.GONE, header(activity).coverImage.getVisibility());
		assertEquals(View.GONE, PinFragment.getVideoProgress(fragment(activity)).getVisibility());
		// The cache file is named by the hash code of the host, video/ and the key, plus .mp4,
		// inside the Cache folder of the external cache dir. Its length must equal the served
		// file's.
		String url = pin.getFile_video().getHost() + "video/" + pin.getFile_video().getKey();
		File cached = new File(new File(TestApp.app().getExternalCacheDir(), "Cache"), url.hashCode() + ".mp4");
		File served = new File(TestApp.server().storage, "video/" + pin.getFile_video().getKey());
		assertEquals(served.length(), cached.length());

		// Any action-bar item pauses; a touch that closes the popup resumes.
		VideoView video = PinFragment.getVideoView(fragment(activity));
		// The settings item opens the popup and pauses the video; a down touch at 5,5 on the
		// activity closes the popup and resumes play.
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertFalse(video.isPlaying());
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(video.isPlaying());

		// A second open plays the cached file, even with the server copy gone.
		activity.onBackPressed();
		long size = cached.length();
		// With the server copy deleted, the second open can only play from the cache; the
		// unchanged size shows the cached file was not rewritten.
		assertTrue(served.delete());
		// openFromHot reuses main, so the pin is found in the Hot page that is already loaded.
		ActivityPin again = openFromHot(pin);
		assertTrue(TestApp.passTime(() -> PinFragment.getVideoView(fragment(again)).isPlaying(), 5000));
		assertEquals(size, cached.length());
	}

	@Test
	public void aVideoTheServerNoLongerHasIsNeitherPlayedNorCached() {
		Pin pin = TestApp.postPin(author(unique("mia")).getUser_id(), "lost clip");
		// With the server's video deleted, the download cannot succeed.
		assertTrue(new File(TestApp.server().storage, "video/" + pin.getFile_video().getKey()).delete());
		ActivityPin activity = openFromHot(pin);

		// The progress view goes away once the attempt ends, and the extra 300 ms would show a
		// late start of playback.
		assertTrue(TestApp.passTime(() -> PinFragment.getVideoProgress(fragment(activity)).getVisibility() == View.GONE, 10000));
		TestApp.passTime(() -> false, 300);
		assertFalse(PinFragment.getVideoView(fragment(activity)).isPlaying());
		assertEquals(View.VISIBLE, header(activity).coverImage.getVisibility());
		String url = pin.getFile_video().getHost() + "video/" + pin.getFile_video().getKey();
		// No cache file exists under the same hashed name.
		assertFalse(new File(new File(TestApp.app().getExternalCacheDir(), "Cache"), url.hashCode() + ".mp4").exists());
	}

	@Test
	public void aRecreatedPinScreenShowsThePinAgainAndHandsItBack() {
		Pin pin = TestApp.postPin(author(unique("rey")).getUser_id(), "after process death");
		ActivityController<ActivityPin> screen = openingFromHot(pin);
		// The comments must be in before recreate, so the first screen was fully loaded.
		shown(screen.get());
		// the system recreates the screen after its process was ended
		screen.recreate();
		ActivityPin again = shown(screen.get());
		// One fragment after recreation, not a restored PinFragment and a new one side by side.
		assertEquals(1, again.getSupportFragmentManager().getFragments().size());
		assertEquals("after process death", header(again).contentView.getText().toString());
		again.onBackPressed();
		// Back hands the pin back as the pin extra of the result intent.
		assertEquals(pin.getPin_id(), ((Pin) shadowOf(again).getResultIntent().getSerializableExtra("pin")).getPin_id());
	}

	@Test
	public void repliesThatAreNotCipherTextLeaveThePinScreenUsable() {
		UserInfomation me = TestApp.loggedIn(unique("gal"));
		Pin pin = TestApp.postPin(me.getInfo().getUser_id(), "garbled");
		// Every action the screen uses below gets a garbled reply, and all of them are removed in
		// finally.
		String[] actions = { "baby/getPinComments", "dopost/pinLike", "dopost/commentAdd", "dopost/report", "dopost/pinDel" };
		for (String action : actions) {
			TestApp.server().garbled.add(action);
		}
		try {
			// shown is not used here because the comments reply is garbled, and the comment
			// adapter may then stay unset.
			ActivityPin activity = openingFromHot(pin).get();
			PinFragment f = fragment(activity);
			// The fragment keeps its last reply as its response. Each step below clears it with
			// setResponse(null) and waits for it to be set again, which marks that step's reply.
			assertTrue(TestApp.passTime(() -> f.getResponse() != null, 10000));

			header(activity).likeView.performClick();
			// Cleared right after the tap, so the wait below sees the like's reply and not the
			// earlier comments reply.
			BaseFragment.setResponse(f, null);
			assertTrue(TestApp.passTime(() -> f.getResponse() != null, 10000));
			// The count of 1 set at the tap stays after the garbled like reply.
			assertEquals("1", header(activity).likeView.getText().toString());

			EditText input = find(activity, R.id.pin_comment_footer_input_text);
			input.setText("lost words");
			// As in postComment, the input is made the current focus before send.
			shadowOf(activity).setCurrentFocus(input);
			find(activity, R.id.pin_comment_footer_send).performClick();
			// A garbled commentAdd reply brings the same toast text that
			// likeAndCommentOnAPinDeletedMeanwhileAreUndone expects for a failed comment.
			assertTrue(TestApp.passTime(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()), 10000));

			shadowOf(activity).clickMenuItem(R.id.action_settings);
			// Report path: the popup's report item, then the first reason in the dialog tagged
			// dialog, then the confirm's positive button, which sends dopost/report.
			popupItem(R.id.reportLayout).performClick();
			dialogButton(activity, "dialog", R.id.button_report_1).performClick();
			BaseFragment.setResponse(f, null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(TestApp.passTime(() -> f.getResponse() != null, 10000));

			shadowOf(activity).clickMenuItem(R.id.action_settings);
			popupItem(R.id.deleteLayout).performClick();
			BaseFragment.setResponse(f, null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(TestApp.passTime(() -> f.getResponse() != null, 10000));
			// Even after a garbled pinDel reply the activity is not finishing.
			assertFalse(activity.isFinishing());
		} finally {
			for (String action : actions) {
				TestApp.server().garbled.remove(action);
			}
		}
	}

	@Test
	public void likeUnlikeAndOpenLikers() {
		UserInfomation me = TestApp.loggedIn(unique("lia"));
		UserInfo author = author(unique("ann"));
		Pin pin = TestApp.postPin(author.getUser_id(), "like me");
		ActivityPin activity = openFromHot(pin);
		PinHeaderViewHolder h = header(activity);

		h.likeView.performClick();
		assertEquals("1", h.likeView.getText().toString());
		// One avatar appears at the tap, before any reply.
		assertEquals(1, h.likeAvatars.getChildCount());
		// The server's likers list gets its one liker within 5000 ms.
		assertTrue(TestApp.passTime(() -> likers(pin).size() == 1, 5000));
		assertEquals(me.getInfo().getUser_id(), likers(pin).get(0).getUser_id());

		h.likeAvatars.performClick();
		Intent users = shadowOf(TestApp.app()).getNextStartedActivity();
		assertEquals(ActivityUsers.class.getName(), users.getComponent().getClassName());
		assertEquals(pin.getPin_id(), users.getLongExtra("pinId", 0));
		assertEquals(1L, users.getLongExtra("like_count", 0));
		// userType 0, the same value likers() sends to baby/getUserInfos.
		assertEquals(0, users.getIntExtra("userType", -1));

		h.likeView.performClick();
		assertEquals(activity.getString(R.string.like_count_zero), h.likeView.getText().toString());
		// At zero likes the avatar strip is hidden.
		assertEquals(View.GONE, h.likeAvatars.getVisibility());
		assertTrue(TestApp.passTime(() -> likers(pin).isEmpty(), 5000));

		h.likeView.performClick();
		// A third tap likes again, so the result below carries a count of 1; the wait's result is
		// not checked.
		TestApp.passTime(() -> likers(pin).size() == 1, 5000);
		// Back hands the changed pin to the list that opened it.
		activity.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Pin back = (Pin) shadowOf(activity).getResultIntent().getSerializableExtra("pin");
		assertEquals(1, back.getLike_count());
		// A default of true makes this check prove that the extra is set to false.
		assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isDel", true));
	}

	@Test
	public void postComment() {
		TestApp.loggedIn(unique("cam"));
		UserInfo author = author(unique("cid"));
		Pin pin = TestApp.postPin(author.getUser_id(), "say something");
		ActivityPin activity = openFromHot(pin);

		EditText input = find(activity, R.id.pin_comment_footer_input_text);
		// Whitespace-only text is not sent, so the checks below find only the second comment.
		input.setText("   ");
		find(activity, R.id.pin_comment_footer_send).performClick();
		input.setText("first comment");
		shadowOf(activity).setCurrentFocus(input); // the user typed into it
		find(activity, R.id.pin_comment_footer_send).performClick();
		// The input is cleared at send.
		assertEquals("", input.getText().toString());
		ListView list = list(activity);
		// Count 2 is the pin header plus the new comment.
		assertTrue(TestApp.passTime(() -> list.getAdapter().getCount() == 2, 5000));
		assertEquals(String.format(activity.getString(R.string.comment_count_number), 1L),
				header(activity).commentView.getText().toString());
		assertEquals(1, comments(pin).getInfo().size());
		assertEquals("first comment", comments(pin).getInfo().get(0).getRaw_text());
	}

	@Test
	public void replyCopyAndReportACommentThenReportThePin() {
		TestApp.loggedIn(unique("rex"));
		UserInfo author = author(unique("rae"));
		UserInfo other = author(unique("rob"));
		Pin pin = TestApp.postPin(author.getUser_id(), "comment on me");
		Comments added = TestApp.call("dopost/commentAdd", Comments.class, "user_id", String.valueOf(other.getUser_id()),
				"pinId", String.valueOf(pin.getPin_id()), "text", "nice clip");
		ActivityPin activity = openFromHot(pin);
		ListView list = list(activity);
		EditText input = find(activity, R.id.pin_comment_footer_input_text);

		// Row 1 is the comment, after the header at 0; both touches open the commentDialog, whose
		// share-button ids stand for reply (weibo), copy (wx) and report (qq).
		TestApp.touchRow(list, 1, 0);
		dialogButton(activity, "commentDialog", R.id.button_share_weibo).performClick();
		// A reply puts @name and a space into the input and moves the cursor to the end.
		assertEquals("@" + other.getUsername() + " ", input.getText().toString());
		assertEquals(input.length(), input.getSelectionStart());

		TestApp.touchRow(list, 1, 1000);
		dialogButton(activity, "commentDialog", R.id.button_share_wx).performClick();
		ClipboardManager clipboard = (ClipboardManager) TestApp.app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("nice clip", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("成功复制到剪切板。", ShadowToast.getTextOfLatestToast());

		list.performItemClick(null, 1, 0);
		dialogButton(activity, "commentDialog", R.id.button_share_qq).performClick();
		// The second report reason; its title is sent as report_title.
		dialogButton(activity, "dialog", R.id.button_report_2).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要举报这条评论吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		long commentId = added.getInfo().get(0).getComment_id();
		// The report is found by comment_id among the reports the backend recorded.
		assertTrue(TestApp.passTime(() -> lastReport() != null
				&& lastReport().get("comment_id").getAsString().equals(String.valueOf(commentId)), 5000));
		assertEquals("comment", lastReport().get("report_type").getAsString());
		assertEquals("盗用他人的作品", lastReport().get("report_title").getAsString());
		assertTrue(TestApp.passTime(() -> "举报成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()), 5000));

		// After replying to or copying a comment, the popup's report still means the pin.
		list.performItemClick(null, 1, 0);
		dialogButton(activity, "commentDialog", R.id.button_share_weibo).performClick();
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		popupItem(R.id.reportLayout).performClick();
		dialogButton(activity, "dialog", R.id.button_report_1).performClick();
		confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要举报这个视频吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestApp.passTime(() -> "pin".equals(lastReport().get("report_type").getAsString()), 5000));
		// A pin report carries comment_id 0 together with the pin's id.
		assertEquals("0", lastReport().get("comment_id").getAsString());
		assertEquals(String.valueOf(pin.getPin_id()), lastReport().get("pin_id").getAsString());
		assertEquals("带有色情或政治内容", lastReport().get("report_title").getAsString());
	}

	private static View popupItem(int id) {
		// The popup is the latest one the application's shadow has seen; it must be showing for
		// its items to be tapped.
		PopupWindow popup = shadowOf(TestApp.app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(id);
	}

	@Test
	public void deleteOwnPinClosesTheScreenAndTheFeedDropsIt() {
		UserInfomation me = TestApp.loggedIn(unique("dan"));
		Pin fromHot = TestApp.postPin(me.getInfo().getUser_id(), "delete me");
		Pin fromFriends = TestApp.postPin(me.getInfo().getUser_id(), "delete me too");
		// Deleting from the Hot pin screen and returning its result removes the pin from the Hot
		// fragment's list.
		deleteAndReturn(openFromHot(fromHot));
		HotFragment hot = (HotFragment) MainActivity.getFragments(main).get(0);
		assertEquals(-1, indexOf(HotFragment.getPins(hot).getInfo(), fromHot));

		// Page 2 of the view pager is the friends page; idle lets it start loading.
		MainActivity.getViewPager(main).setCurrentItem(2);
		TestApp.idle();
		HomeFragment home = (HomeFragment) MainActivity.getFragments(main).get(2);
		assertTrue(TestApp.passTime(() -> HomeFragment.getPins(home) != null
				&& indexOf(HomeFragment.getPins(home).getInfo(), fromFriends) >= 0, 10000));
		HomeFragment.getListView(home).performItemClick(null, indexOf(HomeFragment.getPins(home).getInfo(), fromFriends), 0);
		deleteAndReturn(shown(TestApp.follow()));
		assertEquals(-1, indexOf(HomeFragment.getPins(home).getInfo(), fromFriends));
		// The delete also reached the server, whose hot feed no longer has the pin.
		assertEquals(-1, indexOf(TestApp.call("baby/getAllPins", me.belrinia.android.domain.Pins.class, "type", "hot").getInfo(), fromFriends));
	}

	/** Deletes the shown pin through its menu and hands the pin screen's result back to the main screen. */
	private void deleteAndReturn(ActivityPin activity) {
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		// The edit item is visible for the user's own pin, unlike in
		// othersPinHasNoDeleteInItsMenu.
		assertEquals(View.VISIBLE, popupItem(R.id.editLayout).getVisibility());
		popupItem(R.id.deleteLayout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除这个视频吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The screen finishes once the delete reply comes; the toast and the isDel result are
		// checked before returnResult hands the result to main.
		assertTrue(TestApp.passTime(activity::isFinishing, 5000));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isDel", false));
		TestApp.returnResult(main, activity);
	}

	@Test
	public void aDeleteWhoseReplyComesAfterThePinScreenWasLeftIsDropped() {
		UserInfomation me = TestApp.loggedIn(unique("lea"));
		Pin pin = TestApp.postPin(me.getInfo().getUser_id(), "left before its delete");
		ActivityController<ActivityPin> screen = openingFromHot(pin);
		shown(screen.get());
		shadowOf(screen.get()).clickMenuItem(R.id.action_settings);
		popupItem(R.id.deleteLayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the user leaves before the reply comes
		screen.pause().stop().destroy();
		// The server still deletes the pin. The 1000 ms that follow let the late reply reach the
		// destroyed screen, which must stay destroyed.
		assertTrue(TestApp.passTime(() -> indexOf(TestApp.call("baby/getAllPins", me.belrinia.android.domain.Pins.class,
				"type", "hot").getInfo(), pin) < 0, 10000));
		TestApp.passTime(() -> false, 1000);
		assertTrue(screen.get().isDestroyed());
	}

	@Test
	public void othersPinHasNoDeleteInItsMenu() {
		TestApp.loggedIn(unique("oli"));
		Pin pin = TestApp.postPin(author(unique("ola")).getUser_id(), "not yours");
		ActivityPin activity = openFromHot(pin);
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals(View.GONE, popupItem(R.id.deleteLayout).getVisibility());
		assertEquals(View.GONE, popupItem(R.id.editLayout).getVisibility());
	}

	@Test
	public void authorTagAndMentionOpenTheirScreens() {
		UserInfo author = author(unique("pam"));
		UserInfo other = author(unique("pat"));
		Pin pin = TestApp.postPin(author.getUser_id(), "at #park# with @" + other.getUsername());
		TestApp.call("dopost/commentAdd", Comments.class, "user_id", String.valueOf(other.getUser_id()),
				"pinId", String.valueOf(pin.getPin_id()), "text", "me too");
		ActivityPin activity = openFromHot(pin);
		PinHeaderViewHolder h = header(activity);

		h.avatarView.performClick();
		Intent profile = shadowOf(TestApp.app()).getNextStartedActivity();
		assertEquals(ActivityUser.class.getName(), profile.getComponent().getClassName());
		assertEquals(author.getUsername(), profile.getStringExtra("userName"));
		// The profile intent carries FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((profile.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// Position 1 of the header-wrapping adapter is the first comment.
		View row = list(activity).getAdapter().getView(1, null, list(activity));
		row.findViewById(R.id.comment_avatar).performClick();
		assertEquals(other.getUsername(), shadowOf(TestApp.app()).getNextStartedActivity().getStringExtra("userName"));

		Spanned body = (Spanned) h.contentView.getText();
		// Each span click starts one intent. The two intents are told apart by their component, so
		// no order of the spans is assumed.
		for (ClickableSpan span : body.getSpans(0, body.length(), ClickableSpan.class)) {
			span.onClick(h.contentView);
		}
		Intent first = shadowOf(TestApp.app()).getNextStartedActivity();
		Intent second = shadowOf(TestApp.app()).getNextStartedActivity();
		Intent tag = ActivityTag.class.getName().equals(first.getComponent().getClassName()) ? first : second;
		Intent user = tag == first ? second : first;
		// The tag extra holds the bare name park, without its # signs.
		assertEquals("park", tag.getStringExtra("tag"));
		assertEquals(ActivityUser.class.getName(), user.getComponent().getClassName());
		assertEquals(other.getUsername(), user.getStringExtra("userName"));
	}

	@Test
	public void tagListImagePlaysThePinsVideoInADialog() {
		String tagName = unique("dock");
		Pin pin = TestApp.postPin(author(unique("tia")).getUser_id(), "boats #" + tagName + "#");
		ActivityPin activity = openFromHot(pin);
		Spanned body = (Spanned) header(activity).contentView.getText();
		// The tag is the only span in this text, and clicking it opens ActivityTag.
		body.getSpans(0, body.length(), ClickableSpan.class)[0].onClick(header(activity).contentView);
		ActivityTag tagScreen = TestApp.follow();
		TagFragment tags = (TagFragment) tagScreen.getSupportFragmentManager().findFragmentById(R.id.container);
		assertTrue(TestApp.passTime(() -> TagFragment.getPins(tags) != null && indexOf(TagFragment.getPins(tags).getInfo(), pin) >= 0, 10000));
		ListView rows = (ListView) tags.getView().findViewById(R.id.list);
		// The row is built by getView straight from the adapter at the pin's index, with no layout
		// pass.
		View row = rows.getAdapter().getView(indexOf(TagFragment.getPins(tags).getInfo(), pin), null, rows);

		row.findViewById(R.id.pin_entry_image).performClick();
		VideoDialog dialog = (VideoDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		CustomerVideoView video = (CustomerVideoView) dialog.findViewById(R.id.dialog_video_view);
		// The dialog's window gets its surface, as the system gives it.
		for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
			// A shadow surface holder gets no surface by itself, so surfaceCreated is called on
			// each callback to let the view start playing.
			callback.surfaceCreated(shadowOf(video).getFakeSurfaceHolder());
		}
		assertTrue(TestApp.passTime(video::isPlaying, 10000));
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_video_cover).getVisibility());
		dialog.dismiss();
		TestApp.idle();
		// Dismissing the dialog stops the video.
		assertFalse(video.isPlaying());
	}

	@Test
	public void pinWithoutVideoKeepsItsCover() {
		UserInfo author = author(unique("sto"));
		Pin withVideo = TestApp.postPin(author.getUser_id(), "moving");
		// This pin reuses the image key of withVideo but is given no video, so the header keeps
		// its cover.
		Pin pin = TestApp.call("dopost/pinAdd", Pins.class, "uid", String.valueOf(author.getUser_id()), "board_id", "0",
				"file_image_name", withVideo.getFile().getKey(), "raw_text", "still", "at_uid", "", "is_private", "0")
				.getInfo().get(0);
		ActivityPin activity = openFromHot(pin);
		// 500 ms pass, so any late video setup would show before the checks.
		TestApp.passTime(() -> false, 500);
		assertEquals(View.GONE, header(activity).videoContainer.getVisibility());
		assertEquals(View.VISIBLE, header(activity).coverImage.getVisibility());
		assertEquals(null, PinFragment.getVideoView(fragment(activity)));
	}

	@Test
	public void likeAndCommentOnAPinDeletedMeanwhileAreUndone() {
		TestApp.loggedIn(unique("una"));
		UserInfo author = author(unique("ung"));
		Pin pin = TestApp.postPin(author.getUser_id(), "going away");
		ActivityPin activity = openFromHot(pin);
		// The author deletes the pin on the server after the screen has opened, while the screen
		// still shows it.
		TestApp.call("dopost/pinDel", PostMessage.class, "user_id", String.valueOf(author.getUser_id()),
				"pinid", String.valueOf(pin.getPin_id()));
		PinHeaderViewHolder h = header(activity);

		h.likeView.performClick();
		// The like counts 1 at the tap; then the failure toast comes, and the count and the
		// avatars are undone.
		assertEquals("1", h.likeView.getText().toString());
		assertTrue(TestApp.passTime(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(activity.getString(R.string.like_count_zero), h.likeView.getText().toString());
		assertEquals(View.GONE, h.likeAvatars.getVisibility());

		EditText input = find(activity, R.id.pin_comment_footer_input_text);
		input.setText("too late");
		shadowOf(activity).setCurrentFocus(input);
		find(activity, R.id.pin_comment_footer_send).performClick();
		assertTrue(TestApp.passTime(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(activity.getString(R.string.comment_count_zero), h.commentView.getText().toString());
		// Only the header row is left, since the failed comment is not added.
		assertEquals(1, list(activity).getAdapter().getCount());
	}

	@Test
	public void shareButtonPausesTheVideoAndOpensTheShareSheet() {
		Pin pin = TestApp.postPin(author(unique("sal")).getUser_id(), "share me");
		ActivityPin activity = openFromHot(pin);
		assertTrue(TestApp.passTime(() -> PinFragment.getVideoView(fragment(activity)).isPlaying(), 10000));

		header(activity).shareView.performClick();
		// The share tap pauses playback before showing the ShareDialog.
		assertFalse(PinFragment.getVideoView(fragment(activity)).isPlaying());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loggedOutLikeOrCommentAsksToLogIn() {
		Pin pin = TestApp.postPin(author(unique("lou")).getUser_id(), "log in first");
		ActivityPin activity = openFromHot(pin);

		header(activity).likeView.performClick();
		TestApp.idle();
		// Logged out, a like opens the loginDialog and leaves the count at zero.
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("loginDialog"));
		assertEquals(activity.getString(R.string.like_count_zero), header(activity).likeView.getText().toString());

		((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("loginDialog")).dismiss();
		TestApp.idle();
		((EditText) find(activity, R.id.pin_comment_footer_input_text)).setText("hello");
		find(activity, R.id.pin_comment_footer_send).performClick();
		TestApp.idle();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("loginDialog"));
		// 300 ms pass for any request that might have gone out; the server must then have no liker
		// and no comment.
		TestApp.passTime(() -> false, 300);
		assertTrue(likers(pin).isEmpty());
		assertTrue(comments(pin).getInfo().isEmpty());

		// Logged in while the screen is open: the like counts the new user.
		((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("loginDialog")).dismiss();
		// The user logs in while the screen is open, and the next like is sent for this user.
		UserInfomation me = TestApp.loggedIn(unique("lyn"));
		header(activity).likeView.performClick();
		assertEquals(1, header(activity).likeAvatars.getChildCount());
		assertTrue(TestApp.passTime(() -> likers(pin).size() == 1, 5000));
		assertEquals(me.getInfo().getUser_id(), likers(pin).get(0).getUser_id());
	}

	@Test
	public void likeOnTheAuthorsProfileAfterLoggingInThereCountsTheNewUser() {
		Pin pin = TestApp.postPin(author(unique("gra")).getUser_id(), "like me on the profile");
		// A tap on the author avatar opens ActivityUser, which TestApp.follow takes.
		header(openFromHot(pin)).avatarView.performClick();
		ActivityUser profile = TestApp.follow();
		ListView rows = (ListView) profile.findViewById(R.id.list);
		// With a count of 2, the row at child 1 after layout holds the like_count view that is
		// tapped.
		assertTrue(TestApp.passTime(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 5000));
		Screens.layout(profile);
		View like = rows.getChildAt(1).findViewById(R.id.like_count);
		like.performClick();
		TestApp.idle();
		assertNotNull(profile.getSupportFragmentManager().findFragmentByTag("loginDialog"));

		((DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("loginDialog")).dismiss();
		UserInfomation me = TestApp.loggedIn(unique("gry"));
		// The same view, tapped again after the login, likes for the new user.
		like.performClick();
		assertTrue(TestApp.passTime(() -> likers(pin).size() == 1, 5000));
		assertEquals(me.getInfo().getUser_id(), likers(pin).get(0).getUser_id());
	}
}
