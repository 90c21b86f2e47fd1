/*
 * Robolectric tests of the friends page, the third main fragment, reached through
 * content_tab_home. They cover the saved reply shown at the next start before the page loads
 * again, and a reload on pull. They also check a row updated from the result of the pin screen it
 * opened, and a reply that arrives after the main activity is destroyed. Users and pins get unique
 * names from TestApp, so tests in one run do not see each other's data.
 */
package me.belrinia.android.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import me.belrinia.android.MainActivity;
import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.fragments.HomeFragment;
import me.belrinia.android.ui.ActivityPin;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

	static ListView friendsList(MainActivity main) {
		// Index 2 of MainActivity.getFragments is the HomeFragment; ErrorAndLoginRefreshTest and
		// PinRowActionsTest reuse this helper.
		return HomeFragment.getListView((HomeFragment) MainActivity.getFragments(main).get(2));
	}

	@Test
	public void friendsPageShowsTheCachedReplyAtOnceThenLoadsAndRefreshesOnPull() {
		long me = TestApp.loggedIn(TestApp.unique("home")).getInfo().getUser_id();
		Pin first = TestApp.postPin(me, "朋友 one");
		MainActivity main = Feeds.startMain();
		Feeds.tapTab(main, R.id.content_tab_home);
		assertTrue(TestApp.waitFor(() -> Feeds.shows(friendsList(main), first.getPin_id()), 10000));

		// the next start shows the saved reply before the page loads again
		Pin second = TestApp.postPin(me, "朋友 two");
		// A second MainActivity in the same run stands for the next launch. Before its tab is
		// tapped it shows the saved reply, which has first but not second.
		MainActivity again = Feeds.startMain();
		ListView list = friendsList(again);
		assertTrue(Feeds.shows(list, first.getPin_id()));
		assertFalse(Feeds.shows(list, second.getPin_id()));
		Feeds.tapTab(again, R.id.content_tab_home);
		assertTrue(TestApp.waitFor(() -> Feeds.shows(friendsList(again), second.getPin_id()), 10000));

		Pin third = TestApp.postPin(me, "朋友 three");
		// The pull acts on the second activity's layout, since again is the screen being shown.
		TestApp.pull(HomeFragment.getRefreshLayout((HomeFragment) MainActivity.getFragments(again).get(2)));
		assertTrue(TestApp.waitFor(() -> Feeds.shows(friendsList(again), third.getPin_id()), 10000));
	}

	@Test
	public void aRowShowsThePinAsThePinScreenLeftIt() {
		long me = TestApp.loggedIn(TestApp.unique("home")).getInfo().getUser_id();
		Pin liked = TestApp.postPin(me, "朋友 liked there");
		MainActivity main = Feeds.startMain();
		Feeds.tapTab(main, R.id.content_tab_home);
		ListView list = friendsList(main);
		assertTrue(TestApp.waitFor(() -> Feeds.shows(list, liked.getPin_id()), 10000));

		int position = Feeds.positionOf(list, liked.getPin_id());
		list.performItemClick(Feeds.row(list, position), position, 0);
		ActivityPin pinScreen = TestApp.follow();
		// the like is tapped once the screen has its comments: the screen keeps one request path,
		// so a comments reply that came after the tap was read as the like's (seen in the next test)
		ListView comments = (ListView) pinScreen.findViewById(R.id.pin_list_view);
		// The ListView wraps the comment adapter in a HeaderViewListAdapter; the wrapped adapter
		// is null until the comments reply sets it.
		assertTrue(TestApp.passTime(() -> ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter() != null, 10000));
		pinScreen.findViewById(R.id.pin_like_color).performClick();
		TestApp.idleFor(500);
		pinScreen.onBackPressed();
		// returnResult hands the pin screen's result to main. The row is then found by the pin's
		// id again, not by the earlier position.
		TestApp.returnResult(main, pinScreen);
		TextView likeCount = (TextView) Feeds.row(list, Feeds.positionOf(list, liked.getPin_id()))
				.findViewById(R.id.pin_entry_like_count);
		// One like from this user makes the row's count text 1.
		assertEquals("1", likeCount.getText().toString());
	}

	@Test
	public void aReplyThatComesAfterTheMainScreenHasGoneIsLeftUnshown() {
		TestApp.loggedIn(TestApp.unique("late"));
		ActivityController<MainActivity> main = TestApp.startController();
		// The lock is held through the tap's request and through pause, stop and destroy, so any
		// reply can only be handled once the activity is destroyed.
		synchronized (TestApp.server().api) {
			// the server answers only once the user has left the app
			Feeds.tapTab(main.get(), R.id.content_tab_home);
			main.pause().stop().destroy();
		}
		// A condition that stays false just lets 2000 ms pass for the late reply to be handled;
		// the result is ignored.
		TestApp.passTime(() -> false, 2000);
		// The test passes when handling the late reply throws nothing and the activity stays
		// destroyed.
		assertTrue(main.get().isDestroyed());
	}
}
