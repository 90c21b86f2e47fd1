/*
 * Receives network results for PinGridAdapter on the thread that created the adapter. Message 1
 * with request URL dopost/pinLike passes the adapter's stored response to handleLikeResponse.
 * Message 2 shows a dialog with the message's "error" string. Other codes and URLs are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.R;

class PinGridHandler extends Handler {
	final PinGridAdapter adapter;

	PinGridHandler(PinGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message message) {
		DialogBuilder errorDialog;
		switch (message.what) {
		case 1:
			if (adapter.getRequestUrl().equals("dopost/pinLike")) {
				adapter.handleLikeResponse(adapter.getResponse());
			}
			break;

		case 2:
			errorDialog = new DialogBuilder(adapter.context);
			errorDialog.setCanceledOnTouchOutside(true);
			errorDialog.setTitleText("Oh,Sorry!");
			errorDialog.setMessageText(message.getData().getString("error"));
			errorDialog.addNeutralButton(R.string.dialog_ok, null);
			errorDialog.show();
			break;

		default:
			break;
		}
	}
}
