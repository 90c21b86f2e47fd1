/*
 * Keeps the three indicator images of a Welcome screen in step with the ViewPager: when a page is
 * selected, its image gets R.drawable.sash and its neighbours get R.drawable.sashgrey. Scroll
 * callbacks are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import me.belrinia.android.R;
import me.belrinia.android.ui.Welcome;

public class WelcomePageChangeListener implements OnPageChangeListener{
	
	final Welcome welcome;
	public WelcomePageChangeListener(Welcome welcome) {
		this.welcome = welcome;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Each case updates only the selected image and the ones next to it, so page 0 leaves
		// image three unchanged and page 2 leaves image one unchanged; positions above 2 change
		// nothing.
		switch (position) {
		case 0:
			Welcome.getImageOne(welcome).setImageDrawable(welcome.getResources().getDrawable(
					R.drawable.sash));
			Welcome.getImageTwo(welcome).setImageDrawable(welcome.getResources().getDrawable(
					R.drawable.sashgrey));
			break;

		case 1:
			Welcome.getImageTwo(welcome).setImageDrawable(welcome.getResources().getDrawable(
					R.drawable.sash));
			Welcome.getImageOne(welcome).setImageDrawable(welcome.getResources().getDrawable(
					R.drawable.sashgrey));
			Welcome.getImageThree(welcome).setImageDrawable(welcome.getResources().getDrawable(
					R.drawable.sashgrey));
			break;
		case 2:
			Welcome.getImageThree(welcome).setImageDrawable(welcome.getResources().getDrawable(
					R.drawable.sash));
			Welcome.getImageTwo(welcome).setImageDrawable(welcome.getResources().getDrawable(
					R.drawable.sashgrey));
			break;
		default:
			break;
		}
	}

}
