/*
 * A LinearLayout that posts a form request itself and keeps one slot of state for it: postRequest
 * records the handler and path, adds the app's version name to the fields and gives a
 * LayoutAjaxCallback a message obtained from that handler. The static accessors let that callback
 * reach the handler and store the reply. Each call replaces the slot, so getRequestUrl and
 * getResponse describe only the latest request.
 */
package me.belrinia.android.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Map;

import me.belrinia.android.BelriniaApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import unnamed.DebugLog;
import unnamed.LayoutAjaxCallback;

/**
 * A LinearLayout that can post API requests itself. One request slot: the last path, its handler
 * and its reply, which LayoutAjaxCallback stores before it sends the handler what 1 or 2.
 */
public class BaseLinearLayout extends LinearLayout {
	private static final String TAG = BaseLinearLayout.class.getSimpleName();
	private Handler handler;
	private String requestUrl;
	private String response;

	public BaseLinearLayout(Context context) {
		super(context);
	}

	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static Handler getLayoutHandler(BaseLinearLayout layout) {
		return layout.handler;
	}

	public static void setResponseString(BaseLinearLayout layout, String response) {
		layout.response = response;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public String getResponse() {
		return response;
	}

	public void postRequest(Handler handler, String path, Map<String, String> data) {
		this.handler = handler;
		this.requestUrl = path;
		BelriniaApplication app = (BelriniaApplication) getContext().getApplicationContext();
		// Writes into the caller's map, replacing any "version" entry it already had; a null map
		// fails here, and a null handler fails at obtainMessage below.
		data.put("version", app.getPackageInfo().versionName);
		String url = "https://service.example/api/index.php/" + path;
		DebugLog.log(TAG, "url:" + url);
		AjaxParams params = new AjaxParams();
		for (Map.Entry<String, String> entry : data.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		new FinalHttp().post(url, params, new LayoutAjaxCallback(this, handler.obtainMessage(), new Bundle()));
	}
}
