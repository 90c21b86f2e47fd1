/*
 * Robolectric tests for the user list screen, ActivityUsers. They cover the likers list opened
 * from a pin row, follow and unfollow from a row's button with its icon, the row's state and the
 * cached following count, failed and garbled loads, recreation, and a reply that comes after the
 * screen was left. Follow state is read both from the UserInfo item in the adapter and from the
 * server through Screens.following. The followers list is opened with userType 2 and a uid. Routes
 * put into failing or garbled mode are removed in finally blocks.
 */
package me.belrinia.android.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.domain.UserInfo;
import me.belrinia.android.domain.UserInfomation;
import me.belrinia.android.fragments.UsersFragment;
import me.belrinia.android.ui.ActivityMe;
import me.belrinia.android.ui.ActivityUser;
import me.belrinia.android.ui.ActivityUsers;

import unnamed.CustomDialog;
import unnamed.UserFollowAdapter;

@RunWith(RobolectricTestRunner.class)
public class UserListTest {

	@Test
	public void likersOfAPinAreListedFromItsRowOnTheProfile() {
		String name = "li" + System.nanoTime();
		UserInfomation me = TestApp.user(name);
		Pin pin = TestApp.postPin(Screens.id(me), "liked");
		// Two distinct likers, so both the title and the list count two.
		for (String liker : new String[] { "l1", "l2" }) {
			UserInfomation u = TestApp.user(liker + System.nanoTime());
			TestApp.call("dopost/pinLike", Object.class, "user_id", "" + Screens.id(u), "pinId", "" + pin.getPin_id(), "doLike", "like");
		}
		TestApp.loggedIn(name);

		ActivityMe meScreen = TestApp.fromMenu(R.id.menu_me);
		ActivityUser profile = Screens.tap(meScreen.findViewById(R.id.pin_count));
		ListView pins = Screens.loadedList(profile, R.id.list, 2);
		// Tapping the like avatars on the pin row opens the likers list.
		ActivityUsers likers = Screens.tap(pins.getChildAt(1).findViewById(R.id.like_avatars));
		assertEquals("2人喜欢", likers.getActionBar().getTitle());
		assertEquals(2, Screens.loadedList(likers, R.id.list_users, 2).getAdapter().getCount());
	}

	@Test
	public void followFromAListRowFlipsItsIconAndTheOwnFollowingCount() {
		String fan = "fa" + System.nanoTime();
		String viewer = "vr" + System.nanoTime();
		// The fan follows the viewer, so the fan is in the viewer's followers list and the viewer
		// does not follow back.
		Screens.follow(TestApp.user(fan), TestApp.user(viewer));
		UserInfomation me = TestApp.loggedIn(viewer);

		ActivityMe meScreen = TestApp.fromMenu(R.id.menu_me);
		ActivityUsers followers = Screens.tap(meScreen.findViewById(R.id.follower_count));
		assertEquals("粉丝", followers.getActionBar().getTitle());
		ListView list = Screens.loadedList(followers, R.id.list_users, 1);
		// The row's UserInfo item is kept, so its following field can be watched while the request
		// runs.
		UserInfo row = (UserInfo) list.getAdapter().getItem(0);
		assertEquals(R.drawable.icon_d_follow, iconOf(list));

		list.getChildAt(0).findViewById(R.id.follow_button).performClick();
		// After following back, the row and the server both hold 2 (mutual). The icon changes
		// after a re-layout, and the cached following count becomes 1.
		assertTrue(TestApp.waitFor(() -> row.getFollowing() == 2, 5000));
		Screens.layout(followers);
		assertEquals(R.drawable.icon_d_follow_each, iconOf(list));
		assertEquals(2, Screens.following(me, fan));
		assertEquals(1, ((BelriniaApplication) TestApp.app()).getUserInfo().getInfo().getFollowing_count());

		list.getChildAt(0).findViewById(R.id.follow_button).performClick();
		// Unfollowing puts the row, the server and the cached count back to 0.
		assertTrue(TestApp.waitFor(() -> row.getFollowing() == 0, 5000));
		assertEquals(0, Screens.following(me, fan));
		assertEquals(0, ((BelriniaApplication) TestApp.app()).getUserInfo().getInfo().getFollowing_count());
	}

	@Test
	public void aOneWayFollowFromAListRowShowsFollowed() {
		String viewer = "ow" + System.nanoTime();
		String idol = "io" + System.nanoTime();
		// The viewer follows the idol one way, so the first tap unfollows (0) and the second
		// follows again (1).
		Screens.follow(TestApp.user(viewer), TestApp.user(idol));
		TestApp.loggedIn(viewer);

		ActivityUsers following = Screens.tap(TestApp.fromMenu(R.id.menu_me).findViewById(R.id.following_count));
		ListView list = Screens.loadedList(following, R.id.list_users, 1);
		UserInfo row = (UserInfo) list.getAdapter().getItem(0);
		list.getChildAt(0).findViewById(R.id.follow_button).performClick();
		assertTrue(TestApp.waitFor(() -> row.getFollowing() == 0, 5000));
		list.getChildAt(0).findViewById(R.id.follow_button).performClick();
		assertTrue(TestApp.waitFor(() -> row.getFollowing() == 1, 5000));
		Screens.layout(following);
		// A one-way follow draws its own icon, distinct from the mutual one.
		assertEquals(R.drawable.icon_d_been_follow, iconOf(list));
	}

	@Test
	public void unfollowAfterTheListRedrawsLowersTheOwnFollowingCount() {
		String viewer = "vd" + System.nanoTime();
		UserInfomation v = TestApp.user(viewer);
		UserInfomation friend = TestApp.user("fr" + System.nanoTime());
		// The friend and the viewer follow each other, and a third user follows the viewer only.
		// The followers list has two rows, with the mutual one at row 0.
		Screens.follow(friend, v);
		Screens.follow(v, friend);
		Screens.follow(TestApp.user("fb" + System.nanoTime()), v);
		TestApp.loggedIn(viewer);

		ActivityMe meScreen = TestApp.fromMenu(R.id.menu_me);
		ActivityUsers followers = Screens.tap(meScreen.findViewById(R.id.follower_count));
		ListView list = Screens.loadedList(followers, R.id.list_users, 2);
		UserInfo row = (UserInfo) list.getAdapter().getItem(0);
		assertEquals(2, row.getFollowing());
		list.getChildAt(0).findViewById(R.id.follow_button).performClick();
		// the other row (not followed) is drawn again before the reply comes
		list.getAdapter().getView(1, null, list);
		// Row 0's item must still drop to 0, and the cached following count to 0, even though row
		// 1 was drawn in between.
		assertTrue(TestApp.waitFor(() -> row.getFollowing() == 0, 5000));
		assertEquals(0, ((BelriniaApplication) TestApp.app()).getUserInfo().getInfo().getFollowing_count());
	}

	@Test
	public void aFailedLoadShowsTheErrorAndHidesTheLoading() {
		UserInfomation me = TestApp.loggedIn("fl" + System.nanoTime());
		// Every load of the user list fails until finally removes the route.
		TestApp.server().failing.add("baby/getUserInfos");
		try {
			Robolectric.buildActivity(ActivityUsers.class, new Intent(TestApp.app(), ActivityUsers.class)
					.putExtra("userType", 2).putExtra("uid", Screens.id(me))).setup();
			// A CustomDialog is expected as the error, and no loading dialog may remain.
			assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog, 5000));
			Screens.noLoadingShown();
		} finally {
			TestApp.server().failing.remove("baby/getUserInfos");
		}
	}

	@Test
	public void aRecreatedListLoadsAgainAndAFollowWhoseReplyIsNotCipherTextChangesNothing() {
		UserInfomation me = TestApp.loggedIn("rl" + System.nanoTime());
		Screens.follow(TestApp.user("rf" + System.nanoTime()), me);
		// userType 2 with the user's id opens the followers list directly.
		ActivityController<ActivityUsers> followers = Robolectric.buildActivity(ActivityUsers.class,
				new Intent(TestApp.app(), ActivityUsers.class).putExtra("userType", 2).putExtra("uid", Screens.id(me))).setup();
		Screens.loadedList(followers.get(), R.id.list_users, 1);
		// the system recreates the screen after its process was ended
		followers.recreate();
		ListView list = Screens.loadedList(followers.get(), R.id.list_users, 1);
		// One fragment after recreation, with the follower's row loaded again.
		assertEquals(1, followers.get().getSupportFragmentManager().getFragments().size());

		TestApp.server().garbled.add("dopost/userFollow");
		try {
			// The follow is sent with a garbled reply; the adapter's getResponse turning non-null
			// shows the reply was handled.
			list.getChildAt(0).findViewById(R.id.follow_button).performClick();
			UserFollowAdapter adapter = (UserFollowAdapter) list.getAdapter();
			assertTrue(TestApp.waitFor(() -> adapter.getResponse() != null, 5000));
		} finally {
			TestApp.server().garbled.remove("dopost/userFollow");
		}
		// The row stays at 0 and the cached following count stays at 0.
		assertEquals(0, ((UserInfo) list.getAdapter().getItem(0)).getFollowing());
		assertEquals(0, ((BelriniaApplication) TestApp.app()).getUserInfo().getInfo().getFollowing_count());
	}

	@Test
	public void aListReplyThatIsNotCipherTextHidesTheLoadingAndOneAfterLeavingIsDropped() {
		UserInfomation me = TestApp.loggedIn("gl" + System.nanoTime());
		Intent intent = new Intent(TestApp.app(), ActivityUsers.class).putExtra("userType", 2).putExtra("uid", Screens.id(me));
		TestApp.server().garbled.add("baby/getUserInfos");
		try {
			ActivityUsers users = Robolectric.buildActivity(ActivityUsers.class, intent).setup().get();
			UsersFragment fragment = (UsersFragment) users.getSupportFragmentManager().findFragmentById(R.id.container);
			// The fragment's getResponse becoming non-null shows the garbled list reply was
			// handled, after which no loading dialog may remain.
			assertTrue(TestApp.waitFor(() -> fragment.getResponse() != null, 5000));
			Screens.noLoadingShown();
		} finally {
			TestApp.server().garbled.remove("baby/getUserInfos");
		}

		ActivityController<ActivityUsers> left = Robolectric.buildActivity(ActivityUsers.class, intent);
		// Holding the monitor of the server's api object while the screen goes from setup to
		// destroy keeps any code synchronized on that object waiting until the block ends.
		synchronized (TestApp.server().api) {
			// the server answers only once the user has left the list
			left.setup().pause().stop().destroy();
		}
		// Lets 2000 ms pass so the held-back reply reaches a screen that is already destroyed.
		TestApp.passTime(() -> false, 2000);
		assertTrue(left.get().isDestroyed());
	}

	/**
	 * Returns the resource id that the first row's follow button background was created from.
	 */
	private static int iconOf(ListView list) {
		View button = list.getChildAt(0).findViewById(R.id.follow_button);
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}
}
