/*
 * Background step of QQ login. Downloads the avatar from the URL held on the activity and replaces
 * that URL with the saved file's last path segment. Uploads the file under that name through UpYun
 * and records the result, then sends what 1 to the sync handler.
 */
package unnamed;

import android.os.Message;

import java.io.File;
import java.io.IOException;

import me.belrinia.android.BaseActivity;
import me.belrinia.android.utils.UpYun;

class QqAvatarUploadThread extends Thread {
	
	final QqLoginListener listener;
	
	QqAvatarUploadThread(QqLoginListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		final String saveFileName = ImageUtils.downloadFaceImage(listener.activity,
				BaseActivity.getUserFace(listener.activity));
		BaseActivity.setUserFace(listener.activity, AppUtils.getLastPathSegment(saveFileName));
		File file = new File(saveFileName);
		UpYun up = new UpYun("YOUR_UPYUN_BUCKET", "YOUR_UPYUN_OPERATOR",
				"YOUR_UPYUN_PASSWORD");
		try {
			// A failed upload is only logged. withFace keeps its previous value and the sync
			// message below is still sent.
			BaseActivity.setWithFace(listener.activity, up.writeFile("/" + BaseActivity.getUserFace(listener.activity), file,
					true));
		} catch (IOException e) {
			e.printStackTrace();
		}
		Message message = new Message();
		message.what = 1;
		BaseActivity.getSyncHandler(listener.activity).sendMessage(message);
	}

}
