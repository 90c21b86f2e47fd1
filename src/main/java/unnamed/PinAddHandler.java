/*
 * When a message with what 1 arrives, it hands the result of the presenter's current
 * "dopost/pinAdd" request to handlePinResult. Other codes and paths are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class PinAddHandler extends Handler {
	final UploadPinPresenter owner;

	PinAddHandler(UploadPinPresenter presenter) {
		super();
		owner = presenter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (owner.pinRequest.getPath().equals("dopost/pinAdd")) {
				owner.handlePinResult(owner.pinRequest.getResult());
			}
			break;
		}
	}
}
