/*
 * Runs a TaskCallback through AsyncTask in three steps. onPreExecute, on the UI thread, optionally
 * shows a progress dialog that ignores touches outside it and then calls onPrepare. doInBackground
 * calls doWork on a worker thread, and onPostExecute dismisses the dialog and calls onComplete
 * back on the UI thread. Each step skips the callback once the task is cancelled or when no
 * callback is set, so setCallback must run before execute to take effect.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import me.belrinia.android.R;

public class ProgressTask extends AsyncTask<Void, Long, Object> {

	ProgressDialog progressDialog;
	Context context;
	private boolean showProgress = true;
	private TaskCallback callback;

	public ProgressTask(Context context, TaskCallback callback,
			boolean showProgress) {
		this.context = context;
		setCallback(callback, showProgress);
	}

	protected Object runTask(Void... params) {
		if (!isCancelled() && callback != null) {
			callback.doWork();
		}

		return null;
	}

	public void setCallback(TaskCallback callBackInput, boolean showProgress) {
		this.callback = callBackInput;
		this.showProgress = showProgress;
	}

	@Override
	protected Object doInBackground(Void... params) {
		return runTask(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// progressDialog exists only if showProgress was true when onPreExecute ran.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (!isCancelled() && callback != null) {
			callback.onComplete();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!isCancelled() && callback != null) {
			if (showProgress) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(context.getResources().getString(
						R.string.progress_title));
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			}
			callback.onPrepare();
		}
	}

}
