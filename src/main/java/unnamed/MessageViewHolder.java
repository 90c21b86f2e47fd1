/*
 * Caches the pin thumbnail, unread dot, avatar, name, content and time views of one message row.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import me.belrinia.android.widget.CircularImage;

class MessageViewHolder
{
  public ImageView pinThumb;
  public ImageView unreadDot;
  public CircularImage avatar;
  public TextView username;
  public TextView content;
  public TextView time;
}
