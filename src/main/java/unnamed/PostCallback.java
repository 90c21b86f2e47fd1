/*
 * Passes a POST result from the HTTP callback to the RequestThread's handler. On success it sets
 * what to 1 and stores the response text on the thread. On failure it sets what to 2 and puts the
 * error text in the bundle under "error".
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import net.tsz.afinal.http.AjaxCallBack;

class PostCallback extends AjaxCallBack<Object> {

	final RequestThread requestThread;

	PostCallback(RequestThread requestThread, Message msg, Bundle bundle) {
		super();
		this.requestThread = requestThread;
		this.message = msg;
		this.bundle = bundle;
	}

	private final Message message;

	private final Bundle bundle;

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		message.what = 2;
		bundle.putString("error", strMsg);
		message.setData(bundle);
		requestThread.handler.sendMessage(message);
		super.onFailure(t, errorNo, strMsg);
	}

	@Override
	public void onLoading(long count, long current) {
		super.onLoading(count, current);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(Object t) {
		message.what = 1;
		// The result is stored before sending, so the handler can read it through getResult once
		// the message arrives.
		requestThread.result = t.toString();
		message.setData(bundle);
		requestThread.handler.sendMessage(message);
		super.onSuccess(t);
	}
}
