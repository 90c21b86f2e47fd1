/*
 * Finishes the Weibo login off the main thread: it downloads the avatar the fragment points at and
 * sets that field to the local file name. It then uploads the file under "/" plus that name and
 * stores the upload result as has-face.
 */
package unnamed;

import android.os.Message;

import java.io.File;
import java.io.IOException;

import me.belrinia.android.fragments.UnloginFragment;
import me.belrinia.android.utils.UpYun;

class WeiboUploadThread extends Thread
{
	final WeiboAuthAdapter callback;
	WeiboUploadThread(WeiboAuthAdapter callback)
	{
		this.callback = callback;
	}

	@Override
	public void run()
	{
		String localFilePath = ImageUtils.downloadFaceImage(UnloginFragment.getFragmentContext(callback.fragment), UnloginFragment.getUserFace(callback.fragment));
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

		// Sent even after an IOException, so the handler hears back when the upload fails too.
		Message msg = new Message();
		msg.what = 1;
		callback.fragment.avatarUploadHandler.sendMessage(msg);
	}
}
