package unnamed;

import android.view.View;
import android.widget.AbsListView;

/**
 * A list scroll listener that is also told when UserInfoListView stretches or springs back its
 * header.
 */
public interface HeaderScrollListener extends AbsListView.OnScrollListener {
	void onHeaderScroll(View view);
}
