/*
 * Shows a list of uploads, each row holding a cover image and a progress bar, and reuses rows
 * through an UploadViewHolder kept in the view tag. On each bind, the image is decoded from a
 * local file: the image path when it is set, and the original file otherwise.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import me.belrinia.android.R;
import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.domain.UploadInfo;
import me.belrinia.android.domain.UploadInfoList;

public class UploadAdapter extends BaseDataAdapter {

	private UploadInfoList uploads;

	private Context context;

	public UploadAdapter(Context context, UploadInfoList uploads,
						 BelriniaApplication app) {
		this.uploads = uploads;
		this.context = context;
	}

	@Override
	public int getCount() {
		return uploads.getInfo().size();
	}

	@Override
	public Object getItem(int position) {
		return uploads.getInfo().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		UploadViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.upload_entry, null);
			holder = new UploadViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.upload_entry_image);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.upload_entry_bar);
			convertView.setTag(holder);
		} else {
			holder = (UploadViewHolder) convertView.getTag();
		}

		UploadInfo upload = (UploadInfo) getItem(position);

		// Every upload, photo or video, shows its cover image and progress.
		if (upload != null) {

			String filePath = upload.getFile_image_path();

			// A null or empty image path falls back to the original file, so an upload without a
			// separate cover image shows its original file.
			if (filePath == null || filePath.equals("")) {
				filePath = upload.getFile_image_original();
			}

			// decodeFile runs on the calling thread at every bind and returns null for a missing
			// or undecodable file, which leaves the image empty.
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			holder.image.setImageBitmap(bitmap);
			// Progress is read from the upload item on each bind, so refreshing the list redraws
			// the bar.
			holder.progress.setProgress(upload.getFile_progress());
		}

		return convertView;
	}

}
