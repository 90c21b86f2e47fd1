package unnamed;

import android.widget.ImageView;

/**
 * Holds one row's image view and the adapter it was created for.
 */
class BitmapViewHolder {
	ImageView imageView;

	BitmapViewHolder(BitmapAdapter adapter1) {
		adapter = adapter1;
	}

	final BitmapAdapter adapter;
}
