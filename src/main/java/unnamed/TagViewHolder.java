/*
 * Caches the three thumbnail views and the name view of one tag row, plus the adapter that created
 * it.
 */
package unnamed;

import android.widget.TextView;

import me.belrinia.android.widget.SquareImageView;

public final class TagViewHolder
  {
	final TagListAdapter adapter;
    public TagViewHolder(TagListAdapter adapter) {
		this.adapter = adapter;
	}
	public SquareImageView pin1;
    public SquareImageView pin2;
    public SquareImageView pin3;
    public TextView tagName;
}
