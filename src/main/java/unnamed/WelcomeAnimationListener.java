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
		AnimationSet animationset = new AnimationSet(true);
		ScaleAnimation scaleanimation = new ScaleAnimation(1.1F, 1.0F, 1.1F,
				1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		animationset.addAnimation(scaleanimation);
		AlphaAnimation alphaanimation = new AlphaAnimation(0.4F, 1.0F);
		animationset.addAnimation(alphaanimation);
		animationset.setDuration(600L);
		animationset.setInterpolator(new DecelerateInterpolator());
		animationset.setFillAfter(false);
		Welcome.getStartImage(welcome).startAnimation(animationset);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
