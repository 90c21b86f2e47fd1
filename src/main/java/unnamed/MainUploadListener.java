/*
 * Upload callback that shows the activity's upload container when an upload starts and feeds
 * percentages into its progress view. It hides the container once the pin is added. Submission
 * start needs no UI change.
 */
package unnamed;

import android.view.View;

import me.belrinia.android.MainActivity;
import me.belrinia.android.domain.Pins;

public class MainUploadListener implements PinCallback{
	
	final MainActivity activity;
	
	public MainUploadListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSubmitStart() {
	}

	@Override
	public void onProgress(int percent) {
				MainActivity.getUploadProgress(activity).setMainProgress(percent);
	}

	@Override
	public void onPinAdded(Pins result) {
		MainActivity.getUploadContainer(activity).setVisibility(View.GONE);
	}

	@Override
	public void onUploadStart() {
		MainActivity.getUploadContainer(activity).setVisibility(View.VISIBLE);
	}

}
