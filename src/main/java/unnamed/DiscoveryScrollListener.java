/*
 * Scroll listener contract that also receives clicks on item views through onViewClick.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

public interface DiscoveryScrollListener extends AbsListView.OnScrollListener {

	public void onViewClick(View view);
}
