/*
 * Calls refreshData on the given fragment for every broadcast whose action is
 * "me.belrinia.refresh_data". Broadcasts with any other action are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.belrinia.android.fragments.BaseFragment;

public class RefreshDataReceiver extends BroadcastReceiver {

	
	public RefreshDataReceiver(BaseFragment fragment) {
		super();
		this.fragment=fragment;
	}
	final BaseFragment fragment;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("me.belrinia.refresh_data")){
			fragment.refreshData();
		}		
	}

}
