/*
 * Caches the check box, icon, badge and name views of one filter row, along with the adapter that
 * built it.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class FilterViewHolder
  {
	final FilterListAdapter adapter;
    public FilterViewHolder(FilterListAdapter adapter) {
		this.adapter = adapter;
	}
	public CheckBox checkBox;
    public ImageView icon;
    public ImageView badge;
    public TextView name;
  }
