package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import me.belrinia.android.R;
import me.belrinia.android.fragments.DiscoveryFragment;

public class DiscoveryTouchListener implements View.OnTouchListener {

	final DiscoveryFragment fragment;

	public DiscoveryTouchListener(DiscoveryFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		Animation show = AnimationUtils.loadAnimation(
				fragment.getActivity(), R.anim.anim_down);
		Animation hide = AnimationUtils.loadAnimation(
				fragment.getActivity(), R.anim.anim_up);
		// Each event compares y with the previous event's y, which is stored through setLastTouchY.
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			DiscoveryFragment.setLastTouchY(fragment, y);
			break;

		case MotionEvent.ACTION_MOVE:
			// A move of more than 5 px down shows the bottom bar, and more than 5 px up hides it. For
			// example, 100 to 107 shows it and 100 to 96 does nothing.
			if (y - DiscoveryFragment.getLastTouchY(fragment) > 0) {
				if (y - DiscoveryFragment.getLastTouchY(fragment) > 5) {
					if (DiscoveryFragment.getBottomLayout(fragment).getVisibility() == View.GONE
							|| DiscoveryFragment.getBottomLayout(fragment).getVisibility() == View.INVISIBLE) {
						DiscoveryFragment.getBottomLayout(fragment).startAnimation(show);
						DiscoveryFragment.getBottomLayout(fragment).setVisibility(View.VISIBLE);
					}
				}
			} else if (y - DiscoveryFragment.getLastTouchY(fragment) < -5) {
				if (DiscoveryFragment.getBottomLayout(fragment).getVisibility() == View.VISIBLE) {
					DiscoveryFragment.getBottomLayout(fragment).startAnimation(hide);
					DiscoveryFragment.getBottomLayout(fragment).setVisibility(View.GONE);
				}
			}
			// The reference is updated even for small moves, so a drag of 5 px or less per event
			// never toggles the bottom bar.
			DiscoveryFragment.setLastTouchY(fragment, y);
			break;

		case MotionEvent.ACTION_UP:
			// performClick keeps normal click handling while a touch listener is attached.
			view.performClick();
			break;

		default:
			break;
		}
		// Returns false so the view still gets the touch for scrolling and clicks.
		return false;
	}
}
