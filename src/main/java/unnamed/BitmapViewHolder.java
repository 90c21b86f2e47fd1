/*
 * Caches one row's ImageView together with the adapter that built it.
 */
package unnamed;

import android.widget.ImageView;

class BitmapViewHolder {
	ImageView imageView;

	BitmapViewHolder(BitmapAdapter adapter) {
		this.adapter = adapter;
	}

	final BitmapAdapter adapter;
}
