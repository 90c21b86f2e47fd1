/*
 * Holds one follow row's avatar, follow button and name views, kept in the row's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import me.belrinia.android.widget.CircularImage;

class UserFollowViewHolder {
	public CircularImage avatar;
	public ImageView followButton;
	public TextView name;
}
