/*
 * Holds one upload row's image and progress bar for UploadAdapter.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.ProgressBar;

class UploadViewHolder {
	public ImageView image;

	public ProgressBar progress;
}
