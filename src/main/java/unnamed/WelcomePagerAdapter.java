/*
 * Pages a fixed list of views in a ViewPager: each position's view is added to the pager when it
 * is instantiated and removed when it is destroyed.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

import me.belrinia.android.ui.Welcome;

public class WelcomePagerAdapter extends PagerAdapter {
	  
	final Welcome welcome;

	/**
	 * The caller's list is kept, not copied, so its size and order set the page count and
	 * positions.
	 */
	private final ArrayList<View> views;
	public WelcomePagerAdapter(Welcome welcome,ArrayList<View> allViews) {
		this.welcome = welcome;
		this.views = allViews;
	}

	@Override
	public void destroyItem(View v, int position, Object object) {
		((ViewPager) v).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View v, int position) {
		((ViewPager) v).addView(views.get(position));
		// The view itself serves as the page key, which is why isViewFromObject compares by
		// identity.
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View v, Object object) {
		return v == object;
	}
}
