/*
 * Row-click listener for the upload queue list whose handler body is empty, so tapping a queued
 * upload does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import me.belrinia.android.fragments.UploadQueueFragment;

public class UploadItemClickListener implements AdapterView.OnItemClickListener
{
	final UploadQueueFragment fragment;
	public UploadItemClickListener(UploadQueueFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// 暂时不做事

	}

}
