package me.belrinia.android.feeds;

import android.view.View;
import android.widget.AdapterView;

import org.robolectric.util.ReflectionHelpers;

import me.belrinia.android.MainActivity;
import me.belrinia.android.TestApp;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.fragments.BaseFragment;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/** Steps that the feed tests share. */
final class Feeds {
	private Feeds() {
	}

	/** The app's start after the first boot (the guide pages were seen); the shown page loads 100 ms later. */
	static MainActivity startMain() {
		MainActivity main = TestApp.startReturning();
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

	/** Whether the fragment's last reply was the page that BackendServer.garbled answers. */
	static boolean answeredGarbled(BaseFragment fragment) {
		return fragment.getResponse() != null && fragment.getResponse().contains("Fatal error");
	}

	/** Whether the pull bar shows its refreshing state (the app sets it, never reads it back). */
	static boolean refreshing(PullToRefreshLayout layout) {
		return ReflectionHelpers.getField(layout, "refreshing");
	}

}
