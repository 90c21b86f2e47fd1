/*
 * Applies request results to HomeFragment on the thread whose looper created it. Code 1 forwards
 * the fragment's stored response. Code 2 stops the refresh spinner and shows a dialog titled
 * "Oh,Sorry!" with the message's "error" string and one OK button. Other codes are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;
import me.belrinia.android.fragments.HomeFragment;

public class HomeHandler extends Handler {

	final HomeFragment fragment;

	public HomeHandler(HomeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Only "baby/getAllPins" responses are forwarded. The body comes from
			// fragment.getResponse().
			if (fragment.getRequestPath().equals("baby/getAllPins")) {
				HomeFragment.forwardPinsResponse(fragment, fragment.getResponse());
			}
			break;
		case 2:
			HomeFragment.getRefreshLayout(fragment).setRefreshing(false);
			DialogBuilder dialog = new DialogBuilder(fragment.getActivity());
			dialog.setCanceledOnTouchOutside(true);
			dialog.setTitleText("Oh,Sorry!");
			dialog.setMessageText(msg.getData().getString("error"));
			dialog.addNeutralButton(R.string._ok,
					new HomeDismissListener(this));
			dialog.show();

			break;

		}
	}

}
