package unnamed;

import android.view.ViewTreeObserver;

import me.belrinia.android.widget.UserInfoListView;

/**
 * On the first layout, the header content's height becomes the height the header springs back to.
 */
public class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final UserInfoListView listView;

	public HeaderLayoutListener(UserInfoListView listView) {
		this.listView = listView;
	}

	@Override
	public void onGlobalLayout() {
		UserInfoListView.setTargetHeight(listView, UserInfoListView.getHeaderContent(listView).getHeight());
		listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
