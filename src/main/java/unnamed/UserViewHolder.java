/*
 * Holds one user row's avatar, name and check box for UserSelectAdapter, together with the adapter
 * that created it.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.TextView;

import me.belrinia.android.widget.CircularImage;

public final class UserViewHolder {

	public CircularImage avatar;

	public TextView name;

	public CheckBox checkBox;

	final UserSelectAdapter adapter;

	public UserViewHolder(UserSelectAdapter adapter) {
		this.adapter = adapter;
	}
}
