/*
 * Turns the outcome of an afinal HTTP request into a message posted to a caller-supplied handler.
 * Success sends what 1. Failure sends what 2, with the server's error text under the "error" key
 * of the bundle. Each outcome then passes on to the base callback.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import me.belrinia.android.BaseActivity;

import net.tsz.afinal.http.AjaxCallBack;

public class AjaxResultCallBack extends AjaxCallBack<Object>{
	
	final BaseActivity activity;
	private final Message message;
	private final Bundle bundle;
	private final Handler handler;

	public AjaxResultCallBack(BaseActivity activity,Message message,Bundle bundle,Handler handler) {
		this.activity = activity;
		this.message=message;
		this.bundle=bundle;
		this.handler = handler;
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		// what 2 marks failure, the code LoginHandler turns into an error dialog. The text travels
		// in the bundle, not in obj.
		message.what=2;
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
		message.what=1;
		// The response text is stored on the activity before the handler sees what 1.
		BaseActivity.setResponse(activity, t.toString());
		// On success the bundle goes out unchanged. The receiver reads the response back from the
		// activity, not from the message.
		message.setData(bundle);
		handler.sendMessage(message);
		super.onSuccess(t);
	}

}
