/*
 * Gesture callbacks that treat a scroll as consumed only when it is mostly vertical. For example,
 * distances (dx 3, dy 3) return true and (dx 5, dy 2) return false. A tie counts as vertical.
 * onSingleTapUp keeps the default behaviour.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import me.belrinia.android.widget.DiscoveryListView;

public class DiscoveryGestureListener extends GestureDetector.SimpleOnGestureListener {
	final DiscoveryListView listView;
	
	public DiscoveryGestureListener(DiscoveryListView listView) {
		this.listView=listView;
	}
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (Math.abs(distanceY) >= Math.abs(distanceX))
			return true;

		return false;
	}

	public boolean onSingleTapUp(MotionEvent ev) {
		return super.onSingleTapUp(ev);
	}
}
