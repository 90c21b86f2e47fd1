package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import me.belrinia.android.R;

public class UiUtils {

	/**
	 * Confirm dialog: buttons 1 shows OK only, 2 shows OK and Cancel. OK sends what 1 to the
	 * handler; Cancel only closes the dialog. Every caller passes null for the three Strings.
	 */
	public static void showDialog(Context context, String title, String message, String unused1,
			int buttons, String unused2, String unused3, final Handler handler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (handler != null) {
					handler.sendEmptyMessage(1);
				}
			}
		});
		if (buttons > 1) {
			builder.setNegativeButton(android.R.string.cancel, null);
		}
		builder.show();
	}

	/**
	 * Called when an unpublished record is discarded, after its row is deleted: removes its two
	 * cover pictures, the video file and the recording's working folder.
	 */
	public static void uploadPublish(String imagePath, String fileImagePath, String videoDir,
			String videoPath) {
		FileUtils.deletePathIfExists(imagePath);
		FileUtils.deletePathIfExists(fileImagePath);
		FileUtils.deletePathIfExists(videoPath);
		FileUtils.deletePath(videoDir, true);
	}
}
