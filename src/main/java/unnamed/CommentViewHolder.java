/*
 * Caches the avatar, name, time and content views of one comment row.
 */
package unnamed;

import android.widget.TextView;

import me.belrinia.android.widget.CircularImage;

class CommentViewHolder
{
  public CircularImage avatar;
  public TextView username;
  public TextView createdAt;
  public TextView content;
}
