/*
 * Keeps the upload queue screen in step with three upload broadcast actions: one carries progress
 * and two mark completion.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.belrinia.android.fragments.UploadQueueFragment;

public class UploadProgressReceiver extends BroadcastReceiver
{
	final UploadQueueFragment fragment;
	public UploadProgressReceiver(UploadQueueFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals("me.belrinia.uploading"))
		{
			// A missing progress extra reads as 0, and the value is saved on the fragment even
			// when the queue is empty.
			UploadQueueFragment.setUploadProgress(fragment, intent.getIntExtra("progress", 0));
			// Only item 0 gets the progress, which treats the first entry as the one in progress;
			// an empty list skips both the write and the redraw.
			if (UploadQueueFragment.getUploadInfoList(fragment).getInfo().size() > 0)
			{
				UploadQueueFragment.getUploadInfoList(fragment).getInfo().get(0).setFile_progress(UploadQueueFragment.getUploadProgress(fragment));
				UploadQueueFragment.getAdapter(fragment).notifyDataSetChanged();
			}

		} else if (action.equals("me.belrinia.uploadDown") || action.equals("me.belrinia.uploadPinDown"))
		{
			// When a file is up or its pin is posted, the whole list is reloaded.
			UploadQueueFragment.refreshList(fragment);
		}

	}
}
