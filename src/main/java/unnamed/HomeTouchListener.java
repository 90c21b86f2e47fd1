/*
 * Shows the fragment's bottom bar when a finger drags down and hides it when the finger drags up.
 * Each move is compared with the y of the previous touch event, which is kept on HomeFragment. It
 * always returns false, so the view still handles the event itself.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import me.belrinia.android.R;
import me.belrinia.android.fragments.HomeFragment;

public class HomeTouchListener implements View.OnTouchListener {

	final HomeFragment fragment;

	public HomeTouchListener(HomeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		Animation show = AnimationUtils.loadAnimation(
				fragment.getActivity(), R.anim.anim_down);
		Animation hide = AnimationUtils.loadAnimation(
				fragment.getActivity(), R.anim.anim_up);

		// Each event compares y with the previous event's y, which is stored through
		// setLastTouchY.
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			HomeFragment.setLastTouchY(fragment, y);
			break;

		case MotionEvent.ACTION_MOVE:

			// A downward move must exceed 5 px, and an upward move must go below -5 px. A change
			// of exactly 5 or -5 does nothing. Example: 100 to 106 shows the bar, and 100 to 95
			// leaves it as is.
			if (y - HomeFragment.getLastTouchY(fragment) > 0) {
				if (y - HomeFragment.getLastTouchY(fragment) > 5) {
					// GONE and INVISIBLE both count as hidden, but hiding always sets GONE.
					if (HomeFragment.getBottomLayout(fragment).getVisibility() == View.GONE
							|| HomeFragment.getBottomLayout(fragment).getVisibility() == View.INVISIBLE) {
						HomeFragment.getBottomLayout(fragment).startAnimation(show);
						HomeFragment.getBottomLayout(fragment).setVisibility(View.VISIBLE);
					}
				}
			} else if (y - HomeFragment.getLastTouchY(fragment) < -5) {
				// The animation is started only when the visibility actually changes, so repeated
				// moves in one direction do not replay it.
				if (HomeFragment.getBottomLayout(fragment).getVisibility() == View.VISIBLE) {
					HomeFragment.getBottomLayout(fragment).startAnimation(hide);
					HomeFragment.getBottomLayout(fragment).setVisibility(View.GONE);
				}
			}
			// The reference is stored after every move, so the threshold applies to each event and
			// not to the whole drag.
			HomeFragment.setLastTouchY(fragment, y);
			break;

		case MotionEvent.ACTION_UP:
			break;

		default:
			break;
		}
		return false;
	}

}
