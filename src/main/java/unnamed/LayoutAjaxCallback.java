/*
 * Relays the outcome of an afinal HTTP request to a BaseLinearLayout's handler. On failure the
 * Message gets what=2 and the error text under "error" in the Bundle. On success the result text
 * is stored on the layout and what=1 is sent. The Message and Bundle are supplied at construction
 * and filled in here.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;

import me.belrinia.android.widget.BaseLinearLayout;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Ajaxcallback类
 *
 */
public class LayoutAjaxCallback extends AjaxCallBack<Object> {
	final BaseLinearLayout layout;
	private final Message message;
	private final Bundle bundle;

	public LayoutAjaxCallback(BaseLinearLayout layout, Message message,
			Bundle bundle) {
		this.layout = layout;
		this.message = message;
		this.bundle = bundle;
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		// A Message can be sent only once, so one callback instance serves a single request.
		message.what = 2;
		bundle.putString("error", strMsg);
		message.setData(bundle);
		BaseLinearLayout.getLayoutHandler(layout).sendMessage(message);
		super.onFailure(t, errorNo, strMsg);
	}

	/**
	 * Progress updates are not forwarded to the layout.
	 */
	@Override
	public void onLoading(long count, long current) {
		super.onLoading(count, current);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(Object result) {
		message.what = 1;
		// result must be non-null, since its toString() is stored; the bundle is sent without
		// changes.
		BaseLinearLayout.setResponseString(layout,result.toString());
		message.setData(bundle);
		BaseLinearLayout.getLayoutHandler(layout).sendMessage(message);

		super.onSuccess(result);
	}

}
