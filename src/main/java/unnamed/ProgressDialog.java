package unnamed;

import android.content.Context;

/**
 * Spinner dialog drawn with the theme it is given (R.style.CustomProgressDialog).
 */
public class ProgressDialog extends android.app.ProgressDialog {
	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}
}
