/*
 * Hands the bound upload service to the queue fragment through its uploadService field and clears
 * that field on disconnect.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import me.belrinia.android.fragments.UploadQueueFragment;

public class UploadServiceConnection implements ServiceConnection
{
	final UploadQueueFragment fragment;
	public UploadServiceConnection(UploadQueueFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		// The binder must be an UploadServiceBinder; code using uploadService has to allow null
		// before connecting.
		fragment.uploadService = ((UploadServiceBinder)service).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		fragment.uploadService = null;
		
	}

}
