package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import me.belrinia.android.BelriniaApplication;

/**
 * Short toasts on the application context.
 */
public class ToastUtil {

	public static void show(String message) {
		Toast.makeText(BelriniaApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
	}

	/** A toast that shows only the given drawable. */
	public static void showIconToast(Context context, int drawableRes) {
		ImageView icon = new ImageView(context);
		icon.setImageResource(drawableRes);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(icon);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
