/*
 * Robolectric tests for the profile screen, ActivityUser. They cover the header counts and follow
 * button, the pin list with its share sheet and row taps, and follow and unfollow against the
 * server, including refused and garbled replies. They also cover recreation, results handed back
 * from the pin screen, and like avatars when rows are reused. Pins and relations are created on
 * the test server before login. openFromList reaches a profile the way a user does, through the Me
 * screen and a following or follower list. Each route put into failing or garbled mode is removed
 * in a finally block.
 */
package me.belrinia.android.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.domain.UserInfomation;
import me.belrinia.android.fragments.UserFragment;
import me.belrinia.android.ui.ActivityMe;
import me.belrinia.android.ui.ActivityPin;
import me.belrinia.android.ui.ActivityUser;
import me.belrinia.android.ui.ActivityUsers;
import unnamed.PinGridAdapter;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void profileShowsHeaderAndPinsAndTapOpensThePin() {
		String author = "au" + System.nanoTime();
		String viewer = "vi" + System.nanoTime();
		UserInfomation a = TestApp.user(author);
		Pin pin = TestApp.postPin(Screens.id(a), "sunny day");
		Screens.follow(TestApp.user(viewer), a);
		TestApp.loggedIn(viewer);

		// The viewer follows the author, so the author is the only row of the viewer's following
		// list.
		ActivityUser profile = openFromList(R.id.following_count, author);
		assertEquals(author, profile.getActionBar().getTitle());
		assertEquals("1\n视频", Screens.text(profile, R.id.user_pin_count_text));
		assertEquals("1\n粉丝", Screens.text(profile, R.id.user_follow_count_text));
		// The button shows the label for a user the viewer already follows.
		assertEquals("取消关注", Screens.text(profile, R.id.user_follow_button));
		ListView list = (ListView) profile.findViewById(R.id.list);
		// Two adapter entries: the header and the one pin, so the pin's row is child 1.
		assertEquals(2, list.getAdapter().getCount());
		Screens.layout(profile);
		assertEquals("sunny day", Screens.text(list.getChildAt(1), R.id.raw_text).trim());
		// the row's share sheet takes its pin: the link is copied, and 取消 closes it
		list.getChildAt(1).findViewById(R.id.more_but).performClick();
		// copy_url in the latest dialog puts the pin's share link, ending with its id, on the
		// clipboard.
		ShadowDialog.getLatestDialog().findViewById(R.id.copy_url).performClick();
		ClipboardManager clipboard = (ClipboardManager) profile.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://share.example/pins/" + pin.getPin_id(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		list.getChildAt(1).findViewById(R.id.more_but).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		// After cancel, the sheet is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The item click at list position 1 opens the pin, and the intent's position is 0 because
		// the header is not counted.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open = shadowOf(TestApp.app()).getNextStartedActivity();
		assertEquals(ActivityPin.class.getName(), open.getComponent().getClassName());
		assertEquals(pin.getPin_id(), ((Pin) open.getSerializableExtra("pin")).getPin_id());
		assertEquals(0, open.getIntExtra("position", -1));
	}

	@Test
	public void followAndUnfollowFromTheHeaderFollowTheServer() {
		String other = "ot" + System.nanoTime();
		String viewer = "vw" + System.nanoTime();
		// The other user follows the viewer, so the other appears in the viewer's followers list
		// and the viewer does not follow back yet.
		Screens.follow(TestApp.user(other), TestApp.user(viewer));
		UserInfomation me = TestApp.loggedIn(viewer);

		ActivityUser profile = openFromList(R.id.follower_count, other);
		View button = profile.findViewById(R.id.user_follow_button);
		assertEquals("关注", Screens.text(profile, R.id.user_follow_button));
		button.performClick();
		// The label flips once the reply is handled, and the button is enabled again afterwards.
		assertTrue(TestApp.waitFor(() -> Screens.text(profile, R.id.user_follow_button).equals("取消关注"), 5000));
		assertTrue(button.isEnabled());
		assertEquals("1\n粉丝", Screens.text(profile, R.id.user_follow_count_text));
		// The server now holds 2 (mutual) because the other user already followed the viewer, and
		// the cached following count rises to 1.
		assertEquals(2, Screens.following(me, other));
		assertEquals(1, ((BelriniaApplication) TestApp.app()).getUserInfo().getInfo().getFollowing_count());

		button.performClick();
		assertTrue(TestApp.waitFor(() -> Screens.text(profile, R.id.user_follow_button).equals("关注"), 5000));
		assertEquals("0\n粉丝", Screens.text(profile, R.id.user_follow_count_text));
		// After unfollowing, the server relation and the cached count are both back to 0.
		assertEquals(0, Screens.following(me, other));
		assertEquals(0, ((BelriniaApplication) TestApp.app()).getUserInfo().getInfo().getFollowing_count());

		// a refused request gives the button back as it was
		TestApp.server().failing.add("dopost/userFollow");
		// A refused follow must show a dialog. The finally block clears the failing route even if
		// the wait fails.
		try {
			button.performClick();
			assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
		} finally {
			TestApp.server().failing.remove("dopost/userFollow");
		}
		// The button is enabled again, keeps its previous label, and the progress bar is GONE.
		assertTrue(button.isEnabled());
		assertEquals("关注", Screens.text(profile, R.id.user_follow_button));
		assertEquals(View.GONE, profile.findViewById(R.id.user_follow_progressbar).getVisibility());

		// so does a reply that is not cipher text
		TestApp.server().garbled.add("dopost/userFollow");
		// With a garbled reply, the label returns to its previous state and the cached count stays
		// at 0.
		try {
			button.performClick();
			assertTrue(TestApp.waitFor(() -> Screens.text(profile, R.id.user_follow_button).equals("关注"), 5000));
		} finally {
			TestApp.server().garbled.remove("dopost/userFollow");
		}
		assertTrue(button.isEnabled());
		assertEquals(0, ((BelriniaApplication) TestApp.app()).getUserInfo().getInfo().getFollowing_count());
	}

	@Test
	public void aRecreatedProfileLoadsAgainAndRepliesThatAreNotCipherTextChangeNothing() {
		String name = "rc" + System.nanoTime();
		// The profile user has one pin, so the list holds the header plus one row, two entries.
		TestApp.postPin(Screens.id(TestApp.user(name)), "still here");
		TestApp.loggedIn("rv" + System.nanoTime());
		Intent intent = new Intent(TestApp.app(), ActivityUser.class).putExtra("userName", name);
		// Built directly from an intent that carries only userName.
		ActivityController<ActivityUser> profile = Robolectric.buildActivity(ActivityUser.class, intent).setup();
		Screens.loadedList(profile.get(), R.id.list, 2);
		// the system recreates the screen after its process was ended
		profile.recreate();
		ListView list = Screens.loadedList(profile.get(), R.id.list, 2);
		// One fragment after recreation, with the profile name shown again.
		assertEquals(1, profile.get().getSupportFragmentManager().getFragments().size());
		assertEquals(name, Screens.text(profile.get(), R.id.user_name));

		// Both the like and the profile load get garbled replies from here until finally removes
		// them.
		TestApp.server().garbled.add("dopost/pinLike");
		TestApp.server().garbled.add("baby/getUserInfo");
		try {
			list.getChildAt(1).findViewById(R.id.like_count).performClick();
			// The pin adapter sits inside the header wrapper and is reached through
			// getWrappedAdapter. Once its response is set, the pin's like count reads 1.
			PinGridAdapter grid = (PinGridAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			assertTrue(TestApp.waitFor(() -> grid.getResponse() != null, 5000));
			assertEquals(1, ((Pin) grid.getItem(0)).getLike_count());

			// A second profile, opened while getUserInfo is garbled, handles the reply but never
			// sets a list adapter.
			ActivityUser other = Robolectric.buildActivity(ActivityUser.class, intent).setup().get();
			UserFragment fragment = (UserFragment) other.getSupportFragmentManager().findFragmentById(R.id.container);
			assertTrue(TestApp.waitFor(() -> fragment.getResponse() != null, 5000));
			assertEquals(null, ((ListView) other.findViewById(R.id.list)).getAdapter());
		} finally {
			TestApp.server().garbled.remove("dopost/pinLike");
			TestApp.server().garbled.remove("baby/getUserInfo");
		}
	}

	@Test
	public void ownProfileRowShowsThePinAsThePinScreenLeftItOrDropsIt() {
		String name = "ow" + System.nanoTime();
		UserInfomation me = TestApp.user(name);
		// The first pin gets one like from a fan and sits in row 1, after the header.
		Pin pin = TestApp.postPin(Screens.id(me), "liked by two");
		TestApp.postPin(Screens.id(me), "the other");
		UserInfomation fan = TestApp.user("fn" + System.nanoTime());
		TestApp.call("dopost/pinLike", Object.class, "user_id", "" + Screens.id(fan), "pinId", "" + pin.getPin_id(), "doLike", "like");
		TestApp.loggedIn(name);
		ActivityUser profile = Screens.tap(TestApp.<ActivityMe>fromMenu(R.id.menu_me).findViewById(R.id.pin_count));
		ListView list = Screens.loadedList(profile, R.id.list, 3);
		// One avatar for the fan's like.
		assertEquals(1, ((ViewGroup) list.getChildAt(1).findViewById(R.id.like_avatars)).getChildCount());

		ActivityPin pinScreen = Screens.tapRow(list, 1);
		// The logged-in user likes the pin on the pin screen and goes back, waiting 500 ms first.
		// The screen's result is handed to the profile, and the row then shows two avatars.
		pinScreen.findViewById(R.id.pin_like_color).performClick();
		TestApp.idleFor(500);
		pinScreen.onBackPressed();
		TestApp.returnResult(profile, pinScreen);
		Screens.layout(profile);
		assertEquals(2, ((ViewGroup) list.getChildAt(1).findViewById(R.id.like_avatars)).getChildCount());

		pinScreen = Screens.tapRow(list, 1);
		// Delete goes through the pin screen's settings menu, a popup window and a confirm dialog.
		shadowOf(pinScreen).clickMenuItem(R.id.action_settings);
		shadowOf(TestApp.app()).getLatestPopupWindow().getContentView().findViewById(R.id.deleteLayout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits until the pin screen is finishing before its result is handed back.
		assertTrue(TestApp.waitFor(pinScreen::isFinishing, 5000));
		TestApp.returnResult(profile, pinScreen);
		// The deleted pin's row is gone, leaving the header and the other pin.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("the other", ((Pin) list.getAdapter().getItem(1)).getRaw_text());
	}

	@Test
	public void likeAvatarsStayWithTheirPinWhenRowsAreReusedWhileScrolling() {
		String name = "sc" + System.nanoTime();
		UserInfomation me = TestApp.user(name);
		Pin liked = TestApp.postPin(Screens.id(me), "liked");
		// Five more pins plus the liked one and the header make seven entries. Scrolling to the
		// last and back lets the list recycle row views.
		for (int i = 0; i < 5; i++) {
			TestApp.postPin(Screens.id(me), "plain " + i);
		}
		TestApp.call("dopost/pinLike", Object.class, "user_id", "" + Screens.id(TestApp.user("sf" + System.nanoTime())),
				"pinId", "" + liked.getPin_id(), "doLike", "like");
		ActivityUser profile = Robolectric.buildActivity(ActivityUser.class,
				new Intent(TestApp.app(), ActivityUser.class).putExtra("userName", name)).setup().get();
		ListView list = Screens.loadedList(profile, R.id.list, 7);
		// the user scrolls down to the last pin and back up to the first
		list.setSelection(6);
		TestApp.idleFor(100);
		Screens.layout(profile);
		list.setSelection(0);
		TestApp.idleFor(100);
		Screens.layout(profile);
		// Row 1 holds the liked pin again and must show exactly its one avatar, not avatars
		// carried over from a reused row.
		assertEquals(1, ((ViewGroup) list.getChildAt(1).findViewById(R.id.like_avatars)).getChildCount());
	}

	/** Me, then its following or follower list, then the row of name. */
	private static ActivityUser openFromList(int countLabel, String name) {
		ActivityMe me = TestApp.fromMenu(R.id.menu_me);
		ActivityUsers users = Screens.tap(me.findViewById(countLabel));
		ListView list = Screens.loadedList(users, R.id.list_users, 1);
		assertEquals(name, Screens.text(list.getChildAt(0), R.id.username));
		ActivityUser profile = Screens.tapRow(list, 0);
		// Waits up to 5000 ms for both the pin list adapter and the header name; the wait's result
		// is not asserted.
		TestApp.waitFor(() -> ((ListView) profile.findViewById(R.id.list)).getAdapter() != null
				&& Screens.text(profile, R.id.user_name).equals(name), 5000);
		return profile;
	}
}
