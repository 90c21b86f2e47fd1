package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.widget.BaseAdapter;

import java.util.Map;

import me.belrinia.android.BelriniaApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * Base of the list adapters that post requests of their own (likes, follows). The reply goes to
 * the handler given to postRequest through LoadCallback; the body is kept in result.
 */
public abstract class BaseDataAdapter extends BaseAdapter {

	Handler handler;
	String result;
	private String requestUrl;

	public void postRequest(Handler handler, String path, Map<String, String> data) {
		this.requestUrl = path;
		this.handler = handler;
		BelriniaApplication app = (BelriniaApplication) BelriniaApplication.getInstance();
		data.put("version", app.getPackageInfo().versionName);
		AjaxParams params = new AjaxParams();
		for (Map.Entry<String, String> entry : data.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		new FinalHttp().post("https://service.example/api/index.php/" + path, params,
				new LoadCallback(this, handler.obtainMessage(), new Bundle()));
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public String getResponse() {
		return result;
	}
}
