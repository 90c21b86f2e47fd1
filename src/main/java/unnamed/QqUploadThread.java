/*
 * Runs the avatar step of the QQ login off the main thread: it downloads the avatar URL stored on
 * the fragment and replaces that field with the local file name. It then uploads the file under
 * "/" plus that name, records the upload result as has-face, and posts message 1 to
 * avatarUploadHandler.
 */
package unnamed;

import android.os.Message;

import java.io.File;
import java.io.IOException;

import me.belrinia.android.fragments.UnloginFragment;
import me.belrinia.android.utils.UpYun;

class QqUploadThread extends Thread
{
	final QqAuthAdapter callback;
	QqUploadThread(QqAuthAdapter callback)
	{
		this.callback = callback;
	}

	@Override
	public void run()
	{
		String localFilePath = ImageUtils.downloadFaceImage(UnloginFragment.getFragmentContext(callback.fragment), UnloginFragment.getUserFace(callback.fragment));
		// Must come before the upload, whose remote path is read back from this field.
		UnloginFragment.setUserFace(callback.fragment, AppUtils.getLastPathSegment(localFilePath));

		File f = new File(localFilePath);
		UpYun up = new UpYun("YOUR_BUCKET_NAME", "YOUR_OPERATOR_NAME", "YOUR_OPERATOR_PASSWORD");
		try
		{
			UnloginFragment.setHasFace(callback.fragment, up.upload("/" + UnloginFragment.getUserFace(callback.fragment), f, true));
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = 1;
		// The QQ flow reports through the same avatarUploadHandler as the Weibo flow.
		callback.fragment.avatarUploadHandler.sendMessage(msg);
	}
}
