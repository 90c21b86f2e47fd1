/*
 * Moves the pager when a tab radio button is checked: details to page 0, me to 1, home to 2, each
 * with smooth scrolling. PageChangeListener maps back the other way, so both must keep this order.
 */
package unnamed;

import android.widget.RadioGroup;

import me.belrinia.android.MainActivity;
import me.belrinia.android.R;

public class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
	
	final MainActivity activity;

	public TabCheckListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.content_tab_details:
			MainActivity.getViewPager(activity).setCurrentItem(0,true);
			break;
		case R.id.content_tab_me:
			MainActivity.getViewPager(activity).setCurrentItem(1,true);
			break;
		case R.id.content_tab_home:
			MainActivity.getViewPager(activity).setCurrentItem(2,true);
			break;
		}
	}

}
