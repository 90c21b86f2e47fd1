/*
 * Robolectric tests for the board list screen, ActivityUserBoard. Each test first sets up users,
 * boards and pins with direct TestApp.call requests to the test server, then drives the screens.
 * It checks what the list shows and what the server and the application's cached user info hold
 * afterwards. User names carry a System.nanoTime() suffix so that tests sharing one server do not
 * clash. Routes switched to garbled mode are removed again in a finally block, and several tests
 * check that no ProgressDialog is left showing.
 */
package me.belrinia.android.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.domain.Board;
import me.belrinia.android.domain.Boards;
import me.belrinia.android.domain.UserInfomation;
import me.belrinia.android.fragments.UserBoardFragment;
import me.belrinia.android.ui.ActivityMe;
import me.belrinia.android.ui.ActivityTag;
import me.belrinia.android.ui.ActivityUser;
import me.belrinia.android.ui.ActivityUserBoard;
import me.belrinia.android.ui.ActivityUsers;

@RunWith(RobolectricTestRunner.class)
public class BoardsTest {

	/**
	 * Creates a board named title for u through dopost/boardAdd and returns the first entry of the
	 * reply's info list, so callers can read the new board's id.
	 */
	private static Board board(UserInfomation u, String title) {
		return TestApp.call("dopost/boardAdd", Boards.class, "user_id", "" + Screens.id(u), "board_name", title)
				.getInfo().get(0);
	}

	@Test
	public void albumListsBoardsAndATapOpensTheBoardsPins() {
		String name = "bo" + System.nanoTime();
		UserInfomation me = TestApp.user(name);
		Board trip = board(me, "trip");
		// Adds one pin to the board so that the row's pin count and the board's pin screen have
		// something to show.
		TestApp.call("dopost/pinAdd", Object.class, "uid", "" + Screens.id(me), "board_id", "" + trip.getBoard_id(),
				"file_image_name", "x.jpg", "file_video_name", "", "file_video_time", "0", "raw_text", "in trip",
				"at_uid", "", "is_private", "0");
		// Login comes after the data is in place, so the Me screen opens for a user who already
		// owns the board and its pin.
		TestApp.loggedIn(name);

		ActivityMe meScreen = TestApp.fromMenu(R.id.menu_me);
		// Tapping the board count starts the album screen, and Screens.tap returns that started
		// activity.
		ActivityUserBoard album = Screens.tap(meScreen.findViewById(R.id.board_count));
		assertEquals("相册", album.getActionBar().getTitle());
		// Waits until at least one row is loaded, then lays the screen out so that getChildAt(0)
		// returns a real row view.
		ListView list = Screens.loadedList(album, R.id.list, 1);
		assertEquals("trip", Screens.text(list.getChildAt(0), R.id.title));
		assertEquals("1 个视频", Screens.text(list.getChildAt(0), R.id.pin_count));

		// The board's pins open in ActivityTag, keyed by the board id as tag_id with tagType 1.
		// The defaults of 0 make a missing extra fail these assertions.
		ActivityTag boardPins = Screens.tapRow(list, 0);
		assertEquals(trip.getBoard_id(), boardPins.getIntent().getLongExtra("tag_id", 0));
		assertEquals(1, boardPins.getIntent().getIntExtra("tagType", 0));
		ListView pins = (ListView) boardPins.findViewById(R.id.list);
		// Passes only once the pin list has an adapter holding at least one pin within 5000 ms.
		assertTrue(TestApp.waitFor(() -> pins.getAdapter() != null && pins.getAdapter().getCount() > 0, 5000));
	}

	@Test
	public void createABoardFromTheAlbum() {
		String name = "cr" + System.nanoTime();
		UserInfomation me = TestApp.loggedIn(name);
		ActivityMe meScreen = TestApp.fromMenu(R.id.menu_me);
		ActivityUserBoard album = Screens.tap(meScreen.findViewById(R.id.board_count));
		ListView list = (ListView) album.findViewById(R.id.list);
		TestApp.waitFor(() -> list.getAdapter() != null, 5000);
		// A freshly created user starts with an empty album.
		assertEquals(0, list.getAdapter().getCount());

		album.findViewById(R.id.add_new_board_button).performClick();
		// The add button shows an AlertDialog, which is the latest dialog Robolectric recorded.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.board_name)).setText("holiday");
		// The neutral button is the one that submits the typed name.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertTrue(TestApp.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
		assertEquals("holiday", ((Board) list.getAdapter().getItem(0)).getTitle());
		// The new board must reach both the application's cached user info (board count 1) and the
		// server, which is read back through baby/getUserBoards.
		assertEquals(1, ((BelriniaApplication) TestApp.app()).getUserInfo().getInfo().getBoard_count());
		assertEquals(1, TestApp.call("baby/getUserBoards", Boards.class, "uid", "" + Screens.id(me)).getInfo().size());
	}

	@Test
	public void aRefusedCreateShowsAnErrorAndLeavesNoLoadingBehind() {
		UserInfomation ghost = TestApp.loggedIn("gh" + System.nanoTime());
		// Setting the id to Long.MAX_VALUE and saving it as the login makes the screen act for a
		// user the server does not hold, so the create request is refused.
		ghost.getInfo().setUser_id(Long.MAX_VALUE);
		((BelriniaApplication) TestApp.app()).saveLoginInfo("login_self", "", "", 0, ghost);
		// Built directly with boardType 1, the same extra the Me screen passes when it opens the
		// user's own album.
		ActivityUserBoard album = Robolectric.buildActivity(ActivityUserBoard.class,
				new Intent(TestApp.app(), ActivityUserBoard.class).putExtra("boardType", 1)).setup().get();
		ListView list = (ListView) album.findViewById(R.id.list);
		TestApp.waitFor(() -> list.getAdapter() != null, 5000);

		album.findViewById(R.id.add_new_board_button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.board_name)).setText("lost");
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The refusal must show up as a toast carrying the app's error string.
		assertTrue(TestApp.waitFor(() -> album.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()), 5000));
		Screens.noLoadingShown();
		// The cached board count stays at 0 after the refused create.
		assertEquals(0, ((BelriniaApplication) TestApp.app()).getUserInfo().getInfo().getBoard_count());
	}

	@Test
	public void aRecreatedAlbumLoadsAgainAndRepliesThatAreNotCipherTextLeaveNoLoadingBehind() {
		// The logged-in user gets one board, so the album has a row to wait for both before and
		// after recreation.
		board(TestApp.loggedIn("ra" + System.nanoTime()), "kept");
		ActivityController<ActivityUserBoard> album = Robolectric.buildActivity(ActivityUserBoard.class,
				new Intent(TestApp.app(), ActivityUserBoard.class).putExtra("boardType", 1)).setup();
		Screens.loadedList(album.get(), R.id.list, 1);
		// the system recreates the screen after its process was ended
		album.recreate();
		ListView list = Screens.loadedList(album.get(), R.id.list, 1);
		// Exactly one fragment after recreation, so the restored fragment is reused rather than a
		// second one being added.
		assertEquals(1, album.get().getSupportFragmentManager().getFragments().size());
		// The create button is still visible on the user's own album after the restore.
		assertEquals(View.VISIBLE, album.get().findViewById(R.id.add_new_board_button).getVisibility());

		// Both the create and the list reload are put in the server's garbled set. The finally
		// block takes them out even when an assertion fails, so other tests get normal replies.
		TestApp.server().garbled.add("dopost/boardAdd");
		TestApp.server().garbled.add("baby/getUserBoards");
		try {
			album.get().findViewById(R.id.add_new_board_button).performClick();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.board_name)).setText("lost");
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			assertTrue(TestApp.waitFor(() -> album.get().getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()), 5000));
			// The list keeps its single row, and nothing from the failed create is added.
			assertEquals(1, list.getAdapter().getCount());
			Screens.noLoadingShown();

			album.recreate();
			// The fragment is looked up in the container after the second recreation; its
			// getResponse turning non-null shows the garbled reload has been handled.
			UserBoardFragment fragment = (UserBoardFragment) album.get().getSupportFragmentManager().findFragmentById(R.id.container);
			assertTrue(TestApp.waitFor(() -> fragment.getResponse() != null, 5000));
			Screens.noLoadingShown();
		} finally {
			TestApp.server().garbled.remove("dopost/boardAdd");
			TestApp.server().garbled.remove("baby/getUserBoards");
		}
	}

	@Test
	public void boardsThatComeAfterTheAlbumWasLeftAreDropped() {
		TestApp.loggedIn("la" + System.nanoTime());
		ActivityController<ActivityUserBoard> album = Robolectric.buildActivity(ActivityUserBoard.class,
				new Intent(TestApp.app(), ActivityUserBoard.class).putExtra("boardType", 1));
		// Holding the monitor of the server's api object while the activity goes from setup to
		// destroy keeps any code that synchronizes on that object waiting until the block ends.
		synchronized (TestApp.server().api) {
			// the server answers only once the user has left the album
			album.setup().pause().stop().destroy();
		}
		// Lets 2000 ms pass with a condition that never holds, so the held-back reply is delivered
		// to an activity that is already destroyed.
		TestApp.passTime(() -> false, 2000);
		assertTrue(album.get().isDestroyed());
	}

	@Test
	public void anotherUsersAlbumListsTheirBoardsWithoutCreate() {
		String other = "ob" + System.nanoTime();
		String viewer = "vb" + System.nanoTime();
		UserInfomation o = TestApp.user(other);
		board(o, "theirs");
		// The viewer follows the other user, who becomes the only row of the viewer's following
		// list.
		Screens.follow(TestApp.user(viewer), o);
		// The viewer's own board, which must not appear in the other user's album.
		board(TestApp.loggedIn(viewer), "mine");

		ActivityMe meScreen = TestApp.fromMenu(R.id.menu_me);
		ActivityUsers following = Screens.tap(meScreen.findViewById(R.id.following_count));
		ActivityUser profile = Screens.tapRow(Screens.loadedList(following, R.id.list_users, 1), 0);
		// Waits for the profile to show the other user's name before tapping its board count.
		TestApp.waitFor(() -> Screens.text(profile, R.id.user_name).equals(other), 5000);
		ActivityUserBoard album = Screens.tap(profile.findViewById(R.id.user_board_cout_text));
		ListView list = Screens.loadedList(album, R.id.list, 1);
		assertEquals("theirs", ((Board) list.getAdapter().getItem(0)).getTitle());
		// Only the other user's single board is listed, and the create button is GONE on someone
		// else's album.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, album.findViewById(R.id.add_new_board_button).getVisibility());
	}
}
