package unnamed;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The AlertDialog that DialogBuilder fills in.
 */
public class CustomDialog extends AlertDialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public void setMessageText(CharSequence text) {
		setMessage(text);
	}
}
