/*
 * Receives network results for UserFollowAdapter on the thread that created the adapter. Message 1
 * with request URL dopost/userFollow passes the stored response to handleFollowResponse. Message 2
 * opens an error dialog with the message's "error" string, and its OK button dismisses it. Other
 * codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;

class UserFollowHandler extends Handler {
	final UserFollowAdapter adapter;

	UserFollowHandler(UserFollowAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message message) {
		DialogBuilder errorDialog;
		switch (message.what) {
		case 1:
			if (adapter.getRequestUrl().equals("dopost/userFollow")) {
				adapter.handleFollowResponse(adapter.getResponse());
			}
			break;

		case 2:
			errorDialog = new DialogBuilder(adapter.context);
			errorDialog.setCanceledOnTouchOutside(true);
			errorDialog.setTitleText("Oh,Sorry!");
			errorDialog.setMessageText(message.getData().getString("error"));
			errorDialog.addNeutralButton(R.string.dialog_ok, new UserFollowDismissListener(this));
			errorDialog.show();
			break;

		default:
			break;
		}
	}
}
