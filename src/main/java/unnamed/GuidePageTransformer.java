package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Guide page transition: the page moving off fades out and shrinks a little.
 */
public class GuidePageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.85f;

	@Override
	public void transformPage(View page, float position) {
		if (position <= -1 || position >= 1) {
			page.setAlpha(0f);
		} else {
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
			page.setAlpha(1 - Math.abs(position));
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
