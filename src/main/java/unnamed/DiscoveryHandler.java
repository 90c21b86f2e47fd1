/*
 * Turns request outcomes into DiscoveryFragment updates on the thread whose looper created it.
 * Code 1 hands the fragment's stored response to handleData, but only when the last request path
 * was "baby/getDiscovery". Code 2 reports an error. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;
import me.belrinia.android.fragments.DiscoveryFragment;

public class DiscoveryHandler extends Handler {

	final DiscoveryFragment fragment;

	public DiscoveryHandler(DiscoveryFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (fragment.getRequestPath().equals("baby/getDiscovery")) {
				DiscoveryFragment.handleData(fragment, fragment.getResponse());
			}
			break;
		case 2:
			// The spinner is stopped before the dialog is built, so a failed load does not leave
			// it running.
			DiscoveryFragment.getRefreshLayout(fragment).setRefreshing(false);

			DialogBuilder dialog = new DialogBuilder(fragment.getActivity());
			dialog.setCanceledOnTouchOutside(true);
			dialog.setTitleText("Oh,Sorry!");
			dialog.setMessageText(msg.getData().getString("error"));
			dialog.addNeutralButton(R.string._ok,
					new DiscoveryDismissListener(this));
			dialog.show();

			break;

		}
	}

}
