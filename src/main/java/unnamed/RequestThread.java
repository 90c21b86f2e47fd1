/*
 * Runs one API request for the given path. Method 0 sends a GET with the params in the query
 * string, 1 sends a POST with them as form fields plus the app version, and any other value sends
 * nothing. The callbacks fill a Message obtained from the given handler, post it back, and leave
 * the response text in result for getResult.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import me.belrinia.android.BelriniaApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class RequestThread extends Thread {
	private String path;
	private Map<String, String> params;
	String result;
	private FinalHttp http;
	Handler handler;
	private int method;

	public RequestThread(Handler handler, String path, Map<String, String> params, int method) {
		super();
		this.path = path;
		this.params = params;
		this.handler = handler;
		this.method = method;
		http = new FinalHttp();
	}

	private void doGet(final Message msg, final Bundle bundle) {
		StringBuilder stb = new StringBuilder("https://api.service.example/api/index.php/" + path);
		// Appends key=value& pairs where only the values are URL-encoded, then drops the trailing
		// '&'. For example, {q: "a b"} gives path?q=a+b.
		if (params != null && params.size() > 0) {
			stb.append('?');
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					stb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			stb.deleteCharAt(stb.length() - 1);
		}
		URL url = null;
		try {
			url = new URL(stb.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		System.out.println("url:"+url);
		http.get(url.toString(), new GetCallback(this, msg, bundle) );
	}

	private void doPost(final Message msg, final Bundle bundle) {
		try {
			// This writes "version" into the caller's own map, so the map must be non-null and
			// mutable, and it keeps the entry afterwards.
			this.params.put("version",BelriniaApplication.getInstance().getPackageManager().getPackageInfo(BelriniaApplication.getInstance().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String url = "https://api.service.example/api/index.php/" + path;
		DebugLog.log("url:" + url);
		AjaxParams params = new AjaxParams();
		if (this.params != null && !this.params.isEmpty()) {
			Iterator<?> i = this.params.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) i.next();
				params.put(entry.getKey().toString(), entry.getValue().toString());
			}
		}
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new PostCallback(this, msg, bundle));
	}

	public String getResult() {
		return result;
	}

	public String getPath() {
		return path;
	}

	@Override
	public void run() {
		super.run();
		// The message is obtained from handler, so sendMessage in the callbacks delivers it to
		// that same handler.
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		switch (method) {
		case 0:
			doGet(msg, bundle);
			break;
		case 1:
			doPost(msg, bundle);
			break;

		default:
			break;
		}
	}

}
