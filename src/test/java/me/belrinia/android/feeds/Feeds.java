package me.belrinia.android.feeds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import me.belrinia.android.MainActivity;
import me.belrinia.android.TestApp;
import me.belrinia.android.domain.Pin;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/** Steps that the feed tests share. */
final class Feeds {
	private Feeds() {
	}

	/** The app's start after the first boot (the guide pages were seen); the shown page loads 100 ms later. */
	static MainActivity startMain() {
		TestApp.app().getSharedPreferences("FirstPreferences", 0).edit().putBoolean("FirstBoot", false).commit();
		MainActivity main = TestApp.start();
		TestApp.idleFor(200);
		return main;
	}

	/** Taps the tab of a main page (R.id.content_tab_*) and lets the page scroll in and start its load. */
	static void tapTab(MainActivity main, int tabId) {
		main.findViewById(tabId).performClick();
		TestApp.idleFor(1000);
	}

	/** The list position of the pin, -1 when the list does not show it. */
	static int positionOf(AdapterView<?> list, long pinId) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (((Pin) list.getAdapter().getItem(i)).getPin_id() == pinId) {
				return i;
			}
		}
		return -1;
	}

	static boolean shows(AdapterView<?> list, long pinId) {
		return positionOf(list, pinId) >= 0;
	}

	/** The laid-out row of a position (scrolled into view first). */
	static View row(AdapterView<?> list, int position) {
		list.setSelection(position);
		TestApp.idleFor(100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A finger that drags the layout's content down by 400 px and lets go. */
	static void pull(PullToRefreshLayout layout) {
		long t = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 120, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 420, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 420, 0));
	}

	/** Whether the pull bar shows its refreshing state (the app sets it, never reads it back). */
	static boolean refreshing(PullToRefreshLayout layout) {
		return ReflectionHelpers.getField(layout, "refreshing");
	}

	/** Hands the result of a finished activity back to the activity that started it for a result. */
	static void returnResult(Activity caller, Activity finished) {
		ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		TestApp.idle();
	}

	static String unique(String name) {
		return name + (System.nanoTime() % 100000000);
	}
}
