/*
 * Keeps the tab radio group in step with the pager: when a page is selected, the radio button for
 * that position is checked. Scroll events are ignored. TabCheckListener maps the other way, so
 * both must agree on the order details, me, home.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import me.belrinia.android.MainActivity;
import me.belrinia.android.R;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
	
	final MainActivity activity;

	public PageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Positions outside 0 to 2 leave the tabs unchanged.
		switch (position) {
		case 0:
			MainActivity.getTabGroup(activity).check(R.id.content_tab_details);
			break;
		case 1:
			MainActivity.getTabGroup(activity).check(R.id.content_tab_me);
			break;
		case 2:
			MainActivity.getTabGroup(activity).check(R.id.content_tab_home);
			break;
		}

	}

}
