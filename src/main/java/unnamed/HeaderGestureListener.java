package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import me.belrinia.android.widget.UserInfoListView;

/**
 * Tells UserInfoListView to take a touch from its children once the scroll is more vertical than
 * horizontal.
 */
public class HeaderGestureListener extends GestureDetector.SimpleOnGestureListener {
	final UserInfoListView listView;

	public HeaderGestureListener(UserInfoListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return Math.abs(distanceY) > Math.abs(distanceX);
	}
}
