/*
 * Feeds a list of bitmaps to an adapter view, one image row per bitmap. getView inflates
 * add_photo_item only when no recycled view is given and keeps a BitmapViewHolder in the view's
 * tag, so later binds reuse the ImageView found the first time.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import me.belrinia.android.R;

public class BitmapAdapter extends BaseDataAdapter {
	private LayoutInflater inflater; // 视图容器
	private List<Bitmap> bitmaps;

	/**
	 * getCount and getItem read this list with no null check, so it has to be set before the
	 * adapter is first asked for rows.
	 */
	public void setBitmaps(List<Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BitmapViewHolder holder = null;
		if (convertView == null) {
			holder = new BitmapViewHolder(this);
			inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.add_photo_item, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.add_photo_image);
			convertView.setTag(holder);
		} else {
			holder = (BitmapViewHolder) convertView.getTag();
		}
		// A null entry leaves whatever image the recycled row last showed.
		if (position < bitmaps.size() && bitmaps.get(position) != null) {
			holder.imageView.setImageBitmap(bitmaps.get(position));
		}

		return convertView;
	}
}
