/*
 * When an animation it listens to ends, starts a follow-up 600 ms animation on the start image of
 * the given Welcome screen; start and repeat events are ignored.
 */
package unnamed;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import me.belrinia.android.ui.Welcome;

public class WelcomeAnimationListener implements Animation.AnimationListener {
	
	final Welcome welcome;
	public WelcomeAnimationListener(Welcome welcome) {
		this.welcome = welcome;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		// Passing true makes the set share one interpolator, so the shrink from 110% to 100%
		// around the view's centre and the fade from 40% to full opacity both slow down together.
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.1F, 1.0F, 1.1F,
				1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		animationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.4F, 1.0F);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(600L);
		animationSet.setInterpolator(new DecelerateInterpolator());
		// With fillAfter false the view reverts once the set ends, which matches its final state
		// here: full size and fully opaque.
		animationSet.setFillAfter(false);
		Welcome.getStartImage(welcome).startAnimation(animationSet);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
