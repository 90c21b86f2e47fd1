/*
 * Base class for the app's fragments, holding state and helpers that subclasses share. onCreate
 * sets app from the hosting activity, calls restoreLogin, and builds the loading dialog and the
 * cipher helper that subclasses use to decrypt replies. sendRequest records the path, posts the
 * parameters as a form and hands the result to a FragmentAjaxCallBack bound to the caller's
 * handler, while setResponse and getResponse hold a response string. A refresh broadcast receiver
 * is registered in onResume and unregistered in onPause, so it only receives while the fragment is
 * resumed. The class also provides progress and loading dialogs, toasts, a recorder launcher that
 * depends on login state, and a helper that applies a pin screen result to a list.
 */
package me.belrinia.android.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.R;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.ui.VideoMediaRecorder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import unnamed.AesCipher;
import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.FragmentAjaxCallBack;
import unnamed.LoadingDialog;
import unnamed.RefreshDataReceiver;
import unnamed.ToastUtil;

public class BaseFragment extends Fragment {
	private static final String TAG = BaseFragment.class.getSimpleName();
	private String response;
	public ProgressDialog progressDialog;
	public BelriniaApplication app = null;
	protected LoadingDialog loadingDialog = null;
	public AesCipher helper = null;
	private String requestPath;

	/**
	 * Static setter that lets other classes store a response string on a fragment; getResponse
	 * reads it back.
	 */
	public static void setResponse(BaseFragment f, String response) {
		f.response = response;
	}

	/**
	 * Passing -1 makes showProgressWithTheme use the constructor without a theme.
	 */
	public ProgressDialog showProgress(String title, String message) {
		return showProgressWithTheme(title, message, -1);
	};

	public ProgressDialog showProgressWithTheme(String title, String message,
			int theme) {
		// The dialog is built once and then reused, so later calls only change the title and
		// message, and any theme passed after the first call has no effect.
		if (progressDialog == null) {
			if (theme > 0) {
				progressDialog = new ProgressDialog(getActivity(), theme);
			} else {
				progressDialog = new ProgressDialog(getActivity());
			}
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setIndeterminate(true);
		}
		// A blank title keeps whatever title the dialog had before.
		if (!AppUtils.isBlank(title)) {
			progressDialog.setTitle(title);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
		return progressDialog;
	}

	public String getResponse() {
		return response;
	}

	public void sendRequest(Handler handler, String path,
			Map<String, String> data) {
		this.requestPath = path;
		// Paths containing "dopost" require a logged-in user unless they also contain "login" or
		// "getSyncLogin". For example, "dopost/addFeedBack" while logged out shows a toast and
		// sends nothing, but "baby/getDiscovery" always goes through. requestPath has already been
		// set at this point.
		if(path.indexOf("dopost") >= 0 && path.indexOf("login") < 0 && path.indexOf("getSyncLogin") < 0&&!app.isLoggedIn()){
			ToastUtil.show("您还没有登录！");
			return;
		}
		Message msg = handler.obtainMessage();
		Bundle data_bundle = new Bundle();
		// data is used here before the null check below, so callers must pass a non-null, mutable
		// map; the version entry is added to the caller's own map.
		data.put("version", app.getPackageInfo().versionName);
		Log.d(TAG, data.toString());
		String url = "https://service.example/api/index.php/" + path;
		DebugLog.log(TAG, "url:" + url);
		AjaxParams _params = new AjaxParams();
		if (data != null && !data.isEmpty()) {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				_params.put(entry.getKey().toString(), entry.getValue()
						.toString());
			}
		}
		FinalHttp fh = new FinalHttp();
		// The callback receives this fragment, a message from the caller's handler and an empty
		// bundle, and runs when the post completes.
		fh.post(url, _params, new FragmentAjaxCallBack(this, msg, data_bundle,	handler));
	}

	public void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	public String getRequestPath() {
		return this.requestPath;
	}

	/**
	 * Built once with the field, so the same receiver instance is registered and unregistered on
	 * each resume and pause.
	 */
	private BroadcastReceiver refreshReceiver = new RefreshDataReceiver(this);

	public void refreshData() {
		DebugLog.log(TAG, "refreshData()");
	}

	/**
	 * Applies the pin screen's result to the list that opened it: the pin as that screen left it,
	 * or removed when it was deleted. Returns the pin's position.
	 */
	protected static int applyPinResult(List<Pin> pins, Bundle bundle) {
		// Reads the keys position, isDel and pin. A deletion shifts later pins down by one, so
		// removing position 2 from a list of 5 leaves 4 pins. An out-of-range position makes
		// remove or set throw IndexOutOfBoundsException.
		int position = bundle.getInt("position");
		if (bundle.getBoolean("isDel")) {
			pins.remove(position);
		} else {
			pins.set(position, (Pin) bundle.getSerializable("pin"));
		}
		return position;
	}

	// open video recorder (the record button of the three main pages)
	protected void openRecorder() {
		// When logged out, this broadcasts the action me.belrinia.logindialog instead of opening
		// the recorder, and whichever receiver listens for that action handles it.
		if (!app.isLoggedIn()) {
			Intent intent = new Intent();
			intent.setAction("me.belrinia.logindialog");
			getActivity().sendBroadcast(intent);
		} else {
			// 跳转到拍摄页面
			Intent intent = new Intent(getActivity(), VideoMediaRecorder.class);
			startActivity(intent);
		}
	}

	public void dismissProgress() {
		// Does nothing if no progress dialog has been shown yet.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void showLoading() {
		// loadingDialog exists only after onCreate has run.
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BelriniaApplication) getActivity().getApplicationContext();
		app.restoreLogin();
		loadingDialog = new LoadingDialog(getActivity(), R.style.LoadingDialog);
		try {
			helper = new AesCipher();
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		// Undoes the registration made in onResume.
		if (refreshReceiver != null) {
			getActivity().unregisterReceiver(refreshReceiver);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("me.belrinia.refresh_data");
		getActivity().registerReceiver(refreshReceiver, filter);
		super.onResume();
	}
}
