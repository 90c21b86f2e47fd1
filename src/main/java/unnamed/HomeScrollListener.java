/*
 * Stores a playing position on HomeFragment each time scrolling goes idle or a touch drag begins.
 * When more than two rows are on screen, it picks the row just above the last visible one.
 * Otherwise it compares the first row's screen y with a stored reference location. If the first
 * row has moved more than half its height, it picks the last visible row, and if not, the first
 * visible row. A new position is stored only when it differs from the current one. onScroll only
 * logs.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import me.belrinia.android.fragments.HomeFragment;

/**
 * Chooses which row keeps playing (playingPosition). "取消所有播放" is logged when the chosen row changes,
 * and "继续播放" when it stays the same.
 */
public class HomeScrollListener implements AbsListView.OnScrollListener {

	final HomeFragment fragment;

	public HomeScrollListener(HomeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		Log.d(HomeFragment.getLogTag(), "onScroll : " + HomeFragment.getPlayingPosition(fragment)
				+ " arg1 = " + firstVisibleItem + " , arg2 = " + visibleItemCount + " , arg3 = " + totalItemCount
				+ "");
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		
		switch (scrollState) {
		// SCROLL_STATE_FLING falls through to default, so no choice is made while a fling is
		// running. The choice is made only when the list settles or a finger drag starts.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

			// getChildCount counts only the rows laid out on screen, not the adapter size.
			// Example: with rows 4 to 7 visible there are 4 children, so the chosen position is 7
			// - 1 = 6.
			if (HomeFragment.getListView(fragment).getChildCount() > 2) {
				if (HomeFragment.getPlayingPosition(fragment) != HomeFragment.getListView(fragment)
						.getLastVisiblePosition() - 1) {
					Log.d(HomeFragment.getLogTag(), "取消所有播放 : "
							+ HomeFragment.getPlayingPosition(fragment) + ", play getLastVisiblePosition : "
							+ (HomeFragment.getListView(fragment).getLastVisiblePosition() - 1));
					HomeFragment.setPlayingPosition(fragment, HomeFragment.getListView(fragment)
							.getLastVisiblePosition() - 1);
				} else {
					Log.d(HomeFragment.getLogTag(), "继续播放 : " + HomeFragment.getPlayingPosition(fragment));
				}
			} else {
				View view = HomeFragment.getListView(fragment).getChildAt(0);
				// With no children, as in an empty list, the playing position is left unchanged.
				if (view != null) {

					int[] location = new int[2];
					// Integer division: a row 301 px tall gives 150.
					int halfHeight = view.getHeight() / 2;

					// location receives the view's on-screen x and y, and only the y at index 1 is
					// compared.
					view.getLocationOnScreen(location);
					Log.d(HomeFragment.getLogTag(), "getLocationOnScreen:" + location[1] + " , "
							+ HomeFragment.getLocationOnScreen()[1] + " , "+(HomeFragment.getLocationOnScreen()[1]-location[1])+" , " +halfHeight);

					// the first child has moved more than half its height away from the reference position
					if (Math.abs(HomeFragment.getLocationOnScreen()[1] - location[1]) > halfHeight) {
						// Example: reference y 200, first row now at y 40 and 300 px tall. Then
						// |200 - 40| = 160 > 150, so the last visible row is chosen.
						if (HomeFragment.getPlayingPosition(fragment) != HomeFragment.getListView(fragment)
								.getLastVisiblePosition()) {
							Log.d(HomeFragment.getLogTag(), "取消所有播放 : "
									+ HomeFragment.getPlayingPosition(fragment) + ", play getLastVisiblePosition : "
									+ HomeFragment.getListView(fragment).getLastVisiblePosition());
							HomeFragment.setPlayingPosition(fragment, HomeFragment.getListView(fragment)
									.getLastVisiblePosition());
						} else {
							Log.d(HomeFragment.getLogTag(), "继续播放 : " + HomeFragment.getPlayingPosition(fragment));
						}
					} else if (HomeFragment.getPlayingPosition(fragment) != HomeFragment.getListView(fragment)
							.getFirstVisiblePosition()) {
						// The first row is still within half its height of the reference, so the
						// first visible row is chosen. With a single child, the first and last
						// visible positions are the same.
						Log.d(HomeFragment.getLogTag(), "取消所有播放 : " + HomeFragment.getPlayingPosition(fragment)
								+ ",  play getFirstVisiblePosition : " +HomeFragment.getListView(fragment)
								.getFirstVisiblePosition());
						HomeFragment.setPlayingPosition(fragment, HomeFragment.getListView(fragment)
								.getFirstVisiblePosition());
					} else {
						Log.d(HomeFragment.getLogTag(), "继续播放 : " + HomeFragment.getPlayingPosition(fragment));
					}

				}
			}			

			break;
		default:
			break;
		}
	}
}
