/*
 * Background step of sharing. Downloads the image at the activity's image URL and stores a 150 by
 * 150 scaled copy as the share thumbnail. It then messages the share handler with arg1 1 so the
 * share goes ahead.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import me.belrinia.android.BaseActivity;

public class ThumbnailLoader implements Runnable {
	
	final BaseActivity activity;

	ThumbnailLoader(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		URL imgUrl = null;
		Bitmap bitmap = null;
		try {
			Log.d(BaseActivity.getTag(), BaseActivity.getImageUrl(activity));
			imgUrl = new URL(BaseActivity.getImageUrl(activity));
			// 将得到的数据转化为InputStream  
			InputStream is = imgUrl.openStream();
			// 将InputStream转换成Bitmap  
			bitmap = BitmapFactory.decodeStream(is);
			BaseActivity.setShareThumb(
					activity,Bitmap.createScaledBitmap(bitmap, 150, 150, true));
			// The full-size bitmap is released once the scaled copy exists. A picture that is
			// already 150 by 150 is its own copy and stays.
			if (BaseActivity.getShareThumb(activity) != bitmap) {
				bitmap.recycle();
			}

			Log.d(BaseActivity.getTag(), "thumbBmp : " + BaseActivity.getShareThumb(activity));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message message = new Message();
		message.arg1 = 1;
		BaseActivity.getShareHandler(activity).sendMessage(message);
		Log.e("ThreadName", Thread.currentThread().getName());
	}

}
