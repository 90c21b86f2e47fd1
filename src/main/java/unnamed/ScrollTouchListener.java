package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import me.belrinia.android.R;
import me.belrinia.android.fragments.HotFragment;

/**
 * Slides the bottom bar in or out from vertical drag direction; the fragment's lastTouchY field
 * holds the last touch Y.
 */
public class ScrollTouchListener implements View.OnTouchListener {
    final HotFragment fragment;

    public ScrollTouchListener(HotFragment hotFragment) {
        this.fragment = hotFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Both animations are reloaded on every touch event.
        Animation animationDown = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.anim_down);
        Animation animationUp = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.anim_up);
        int y = (int) event.getY();
        switch (event.getAction()) {
            // Down only records the starting Y.
            case MotionEvent.ACTION_DOWN:
                HotFragment.setLastTouchY(fragment, y);
                break;
            case MotionEvent.ACTION_UP:
                view.performClick();
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger moved down by more than 5px: show the bottom bar; moved up: hide it
                if (y - HotFragment.getLastTouchY(fragment) > 0) {
                    if (y - HotFragment.getLastTouchY(fragment) > 5) {
                        // The animation runs only when the bar is hidden, so repeated moves do not
                        // restart it. From Y 300 to 307 the delta is 7 > 5, so the bar shows.
                        if (HotFragment.getBottomLayout(fragment).getVisibility() == View.GONE || HotFragment.getBottomLayout(fragment).getVisibility() == View.INVISIBLE) {
                            HotFragment.getBottomLayout(fragment).startAnimation(animationDown);
                            HotFragment.getBottomLayout(fragment).setVisibility(View.VISIBLE);
                        }
                    }
                } else if (y - HotFragment.getLastTouchY(fragment) < -5 && HotFragment.getBottomLayout(fragment).getVisibility() == View.VISIBLE) {
                    HotFragment.getBottomLayout(fragment).startAnimation(animationUp);
                    HotFragment.getBottomLayout(fragment).setVisibility(View.GONE);
                }
                // The reference moves on every event, so each threshold applies to one move step,
                // not to the whole drag.
                HotFragment.setLastTouchY(fragment, y);
                break;
        }
        // Returning false leaves the event to the view for scrolling and clicks.
        return false;
    }
}
