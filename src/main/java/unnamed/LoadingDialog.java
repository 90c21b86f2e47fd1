package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

import me.belrinia.android.R;

/**
 * Modal spinner. It wraps a dialog rather than extending one, because the static dismiss() that
 * closes the current spinner cannot sit beside an inherited instance dismiss(); calls on an
 * instance reach the static one, which closes the spinner shown last.
 */
public class LoadingDialog {
	private static LoadingDialog current;
	private final ProgressDialog dialog;

	public LoadingDialog(Context context, int theme) {
		dialog = new ProgressDialog(context, theme);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}

	public static void show(Context context, String message) {
		LoadingDialog loading = new LoadingDialog(context, R.style.LoadingDialog);
		loading.dialog.setMessage(message);
		loading.show();
	}

	public static void dismiss() {
		if (current != null) {
			if (current.dialog.isShowing()) {
				current.dialog.dismiss();
			}
			current = null;
		}
	}

	public void show() {
		if (current != this) {
			dismiss();
		}
		current = this;
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
