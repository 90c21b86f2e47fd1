/*
 * Bridges an afinal AjaxCallBack to a Handler. On success it stores the response text on the
 * fragment and sends the given message with what 1. On failure it puts the error text under
 * "error" in the bundle and sends it with what 2. The handler then reads these back on its own
 * thread.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import me.belrinia.android.fragments.BaseFragment;

import net.tsz.afinal.http.AjaxCallBack;

public class FragmentAjaxCallBack extends AjaxCallBack<Object> {

	final BaseFragment fragment;

	public FragmentAjaxCallBack(BaseFragment fragment, Message msg,
			Bundle bundle, Handler handler) {
		super();
		this.fragment = fragment;
		this.message = msg;
		this.bundle = bundle;
		this.handler = handler;
	}

	private final Message message;
	private final Bundle bundle;
	private final Handler handler;

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		// Code 2 is the failure code that the shown handlers turn into an error dialog.
		message.what = 2;
		bundle.putString("error", strMsg);
		message.setData(bundle);
		handler.sendMessage(message);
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
		// The shown handlers read the response back through fragment.getResponse() on what == 1, so
		// it must be set before sending.
		BaseFragment.setResponse(fragment, t.toString());
		// On success the bundle is attached as passed in, so it carries only what the caller
		// already put in it.
		message.setData(bundle);
		handler.sendMessage(message);
		super.onSuccess(t);
	}

}
