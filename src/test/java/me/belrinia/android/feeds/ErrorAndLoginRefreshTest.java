/*
 * Robolectric tests of how the feed pages deal with replies that fail or cannot be read, and of
 * the friends page after a login. The test backend from TestApp.server() holds two sets of action
 * paths, failing and garbled, that change how it answers those actions. Each test removes its
 * paths in finally, so later tests in the run get normal replies even when an assertion fails. The
 * checks read the pull-to-refresh state through Feeds.refreshing and the last reply through
 * Feeds.answeredGarbled.
 */
package me.belrinia.android.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import me.belrinia.android.MainActivity;
import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.fragments.DiscoveryFragment;
import me.belrinia.android.fragments.HomeFragment;
import me.belrinia.android.fragments.HotFragment;

@RunWith(RobolectricTestRunner.class)
public class ErrorAndLoginRefreshTest {

	/**
	 * True only when the latest AlertDialog exists, is still showing and has the title Oh,Sorry!.
	 * A dismissed dialog no longer counts, so the second wait needs a new dialog.
	 */
	static boolean errorShown() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && "Oh,Sorry!".equals(shadowTitle(d));
	}

	static String shadowTitle(AlertDialog d) {
		// String.valueOf turns a null title into the text null, so the comparison in errorShown
		// does not throw.
		return String.valueOf(org.robolectric.Shadows.shadowOf(d).getTitle());
	}

	@Test
	public void aFailedLoadStopsTheSpinnerAndShowsTheErrorDialog() {
		TestApp.server().failing.add("baby/getAllPins");
		TestApp.server().failing.add("baby/getDiscovery");
		try {
			MainActivity main = Feeds.startMain();
			assertTrue(TestApp.waitFor(ErrorAndLoginRefreshTest::errorShown, 10000));
			HotFragment hot = (HotFragment) MainActivity.getFragments(main).get(0);
			// The spinner must be off after the error, or the page would stay in its refreshing
			// state.
			assertFalse(Feeds.refreshing(HotFragment.getRefreshLayout(hot)));
			// Dismissing the Hot page's dialog makes errorShown false again, so the wait after the
			// tab tap passes only for a dialog raised by the discovery page.
			ShadowDialog.getLatestDialog().dismiss();

			Feeds.tapTab(main, R.id.content_tab_me);
			assertTrue(TestApp.waitFor(ErrorAndLoginRefreshTest::errorShown, 10000));
			DiscoveryFragment discovery = (DiscoveryFragment) MainActivity.getFragments(main).get(1);
			assertFalse(Feeds.refreshing(DiscoveryFragment.getRefreshLayout(discovery)));
		} finally {
			TestApp.server().failing.remove("baby/getAllPins");
			TestApp.server().failing.remove("baby/getDiscovery");
		}
	}

	@Test
	public void aReplyThatIsNotCipherTextStopsTheSpinnerAndLeavesEachPageAsItWas() {
		// Both paths stay garbled while all three pages below are checked.
		TestApp.server().garbled.add("baby/getAllPins");
		TestApp.server().garbled.add("baby/getDiscovery");
		try {
			MainActivity main = Feeds.startMain();
			HotFragment hot = (HotFragment) MainActivity.getFragments(main).get(0);
			assertTrue(TestApp.waitFor(() -> Feeds.answeredGarbled(hot), 10000));
			assertFalse(Feeds.refreshing(HotFragment.getRefreshLayout(hot)));

			Feeds.tapTab(main, R.id.content_tab_me);
			DiscoveryFragment discovery = (DiscoveryFragment) MainActivity.getFragments(main).get(1);
			assertTrue(TestApp.waitFor(() -> Feeds.answeredGarbled(discovery), 10000));
			assertFalse(Feeds.refreshing(DiscoveryFragment.getRefreshLayout(discovery)));

			Feeds.tapTab(main, R.id.content_tab_home);
			HomeFragment home = (HomeFragment) MainActivity.getFragments(main).get(2);
			assertTrue(TestApp.waitFor(() -> Feeds.answeredGarbled(home), 10000));
			assertFalse(Feeds.refreshing(HomeFragment.getRefreshLayout(home)));
			// The activity stays alive after each of the three pages has read a garbled reply.
			assertFalse(main.isFinishing());
		} finally {
			TestApp.server().garbled.remove("baby/getAllPins");
			TestApp.server().garbled.remove("baby/getDiscovery");
		}
	}

	@Test
	public void loggingInReloadsTheShownFriendsPage() {
		MainActivity main = Feeds.startMain();
		Feeds.tapTab(main, R.id.content_tab_home);
		ListView list = HomeFeedTest.friendsList(main);
		assertTrue(TestApp.waitFor(() -> list.getAdapter() != null, 10000));
		// Logged out, the friends list gets an adapter, but it holds no rows.
		assertEquals(0, list.getAdapter().getCount());

		String name = TestApp.unique("late");
		long me = TestApp.user(name).getInfo().getUser_id();
		Pin mine = TestApp.postPin(me, "mine");
		// The pin is posted before the login and no tab tap or pull follows, so only a reload
		// started by the login can bring it into the list.
		TestApp.loggedIn(name);
		assertTrue(TestApp.waitFor(() -> Feeds.shows(HomeFeedTest.friendsList(main), mine.getPin_id()), 10000));
	}
}
