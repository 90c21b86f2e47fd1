package unnamed;

import android.content.Context;

import me.belrinia.android.R;

/**
 * The one blocking progress dialog of the static callers: show() opens it, hide() and dismiss()
 * close it and do nothing when none is open.
 */
public class ProgressHelper {
	private static ProgressDialog dialog;

	public static void show(Context context, String message) {
		hide();
		dialog = new ProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(message);
		dialog.show();
	}

	public static void hide() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public static void dismiss() {
		hide();
	}
}
