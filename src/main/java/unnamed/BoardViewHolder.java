/*
 * Caches the cover, title and pin count views of one board row.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class BoardViewHolder
{
  public ImageView icon;
  public TextView title;
  public TextView pinCount;
}
