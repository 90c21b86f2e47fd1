/*
 * Applies request results to HotFragment on the thread whose looper created it. Code 1 forwards
 * the stored response only when the last request path was "baby/getAllPins". Code 2 stops the
 * refresh spinner and shows a dialog with the message's "error" string and an OK button.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;
import me.belrinia.android.fragments.HotFragment;

public class HotHandler extends Handler {

	final HotFragment fragment;

	public HotHandler(HotFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (fragment.getRequestPath().equals("baby/getAllPins")) {
				HotFragment.forwardPinsResponse(fragment, fragment.getResponse());
			}
			break;
		case 2:
			HotFragment.getRefreshLayout(fragment).setRefreshing(false);

			DialogBuilder dialog = new DialogBuilder(fragment.getActivity());
			dialog.setCanceledOnTouchOutside(true);
			dialog.setTitleText("Oh,Sorry!");
			dialog.setMessageText(msg.getData().getString("error"));
			dialog.addNeutralButton(R.string._ok,
					new HotDismissListener(this));
			dialog.show();

			break;

		}
	}

}
