/*
 * On each connectivity-change broadcast, refreshes the connectivity manager and active network
 * info cached on a service. It then logs either the connected network's type name or that there is
 * no connection. Other actions are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import me.belrinia.android.BaseService;

public class ConnectivityReceiver extends BroadcastReceiver{
	
	final BaseService service;
	
	public ConnectivityReceiver(BaseService service) {
		this.service = service; 
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// The manager must be stored before the network info, because the next line reads it
			// back through the service.
			BaseService.setConnectivityManager(service, (ConnectivityManager) service
					.getSystemService(Context.CONNECTIVITY_SERVICE));
			BaseService.setNetworkInfo(service,BaseService.getConnectivityManager(service).getActiveNetworkInfo());
			// getActiveNetworkInfo returns null when no network is active, so null is checked
			// before isConnected.
			if (BaseService.getNetworkInfo(service) != null && BaseService.getNetworkInfo(service).isConnected()) {
				String netName = BaseService.getNetworkInfo(service).getTypeName();
				Log.d(BaseService.getTag(), "当前网络名称："+ netName);
			} else {
				Log.d(BaseService.getTag(),"无网络连接");
			}
		}
		
	}

}
