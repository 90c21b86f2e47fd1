/*
 * Robolectric tests of the Hot page, the first main fragment, whose pins sit in a GridView. One
 * test loads the page and refreshes it on pull, then checks a cell's username. It opens
 * ActivityPin with the pin as the Serializable extra pin and waits for the pin's video to play.
 * The other test sends touch events to the grid and checks that the bottom bar hides when the
 * finger moves up and shows again when it moves down.
 */
package me.belrinia.android.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import me.belrinia.android.MainActivity;
import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.fragments.HotFragment;
import me.belrinia.android.fragments.PinFragment;
import me.belrinia.android.ui.ActivityPin;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class HotFeedTest {

	@Test
	public void hotPageLoadsRefreshesOnPullAndOpensAPin() {
		// Every media source is reported as 2000 ms long, so the shadow player can prepare and
		// play the pin's video.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		String name = TestApp.unique("hot");
		long author = TestApp.user(name).getInfo().getUser_id();
		Pin first = TestApp.postPin(author, "热门 one");
		MainActivity main = Feeds.startMain();
		HotFragment hot = (HotFragment) MainActivity.getFragments(main).get(0);
		GridView grid = (GridView) hot.getView().findViewById(R.id.list);
		assertTrue(TestApp.waitFor(() -> Feeds.shows(grid, first.getPin_id()), 10000));

		Pin second = TestApp.postPin(author, "热门 two");
		PullToRefreshLayout ptr = HotFragment.getRefreshLayout(hot);
		TestApp.pull(ptr);
		assertTrue(TestApp.waitFor(() -> Feeds.shows(grid, second.getPin_id()), 10000));
		// After the new pin appears, the refreshing flag must also clear within 5000 ms.
		assertTrue(TestApp.waitFor(() -> !Feeds.refreshing(ptr), 5000));

		int position = Feeds.positionOf(grid, second.getPin_id());
		View cell = Feeds.row(grid, position);
		assertEquals(name, ((TextView) cell.findViewById(R.id.username)).getText().toString());
		grid.performItemClick(cell, position, 0);
		// peekNextStartedActivity leaves the intent queued, so TestApp.follow below can still take
		// it.
		Intent opened = shadowOf(main).peekNextStartedActivity();
		assertEquals(ActivityPin.class.getName(), opened.getComponent().getClassName());
		assertEquals(second.getPin_id(), ((Pin) opened.getSerializableExtra("pin")).getPin_id());
		ActivityPin pinScreen = TestApp.follow();
		assertEquals(second.getPin_id(), ActivityPin.getPinFragment(pinScreen).getPin().getPin_id());
		// its video plays within this run (a download still in flight would land in the next test)
		assertTrue(TestApp.passTime(() -> PinFragment.getVideoView(ActivityPin.getPinFragment(pinScreen)) != null
				&& PinFragment.getVideoView(ActivityPin.getPinFragment(pinScreen)).isPlaying(), 10000));
	}

	@Test
	public void draggingUpHidesTheBottomBarAndDraggingDownShowsItAgain() {
		MainActivity main = Feeds.startMain();
		HotFragment hot = (HotFragment) MainActivity.getFragments(main).get(0);
		GridView grid = (GridView) hot.getView().findViewById(R.id.list);
		View bar = HotFragment.getBottomLayout(hot);
		assertTrue(TestApp.waitFor(() -> grid.getAdapter() != null, 10000));
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 300. A 3-pixel move up to 297 leaves the bar visible, a move
		// to 250 hides it, and a move back down to 290 shows it again.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 297, 0));
		assertEquals(View.VISIBLE, bar.getVisibility());
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 250, 0));
		assertEquals(View.GONE, bar.getVisibility());
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 50, 290, 0));
		assertEquals(View.VISIBLE, bar.getVisibility());
		// ACTION_UP ends the gesture that ACTION_DOWN started, so no touch stays open after the
		// test.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 290, 0));
	}
}
