/*
 * Handles the outcome of a feedback submission for FeedBackFragment on the thread whose looper
 * created it. Code 1 passes the stored response to handleResponse, and code 2 shows a dialog built
 * from the message's "error" string.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;
import me.belrinia.android.fragments.FeedBackFragment;

public class FeedBackHandler extends Handler {

	final FeedBackFragment fragment;

	public FeedBackHandler(FeedBackFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// The progress indicator is hidden first for every message, whether it is a success, a
		// failure or an unknown code.
		ProgressHelper.hide();
		switch (msg.what) {
		case 1:
			// Only "dopost/addFeedBack" responses are handled. The body comes from
			// fragment.getResponse().
			if (fragment.getRequestPath().equals("dopost/addFeedBack")) {
				FeedBackFragment.handleResponse(fragment, fragment.getResponse());
			}
			break;
		case 2:

			DialogBuilder dialog = new DialogBuilder(
					FeedBackFragment.getAppContext(fragment));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setTitleText("Oh,Sorry!");
			dialog.setMessageText(msg.getData().getString("error"));
			dialog.addNeutralButton(R.string.dialog_ok,
					new FeedBackDismissListener(this));
			dialog.show();

			break;

		}
	}

}
