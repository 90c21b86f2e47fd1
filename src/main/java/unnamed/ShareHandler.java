/*
 * Main-thread handler that finishes a share once ThumbnailLoader reports with arg1 1. It
 * dispatches on the activity's share type to WeChat, Weibo, QQ or Qzone sharing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

import me.belrinia.android.BaseActivity;

public class ShareHandler extends Handler {

	private final WeakReference<BaseActivity> activityRef;

	public ShareHandler(BaseActivity activity) {
		activityRef = new WeakReference<BaseActivity>(activity);
	}

	@Override
	public void handleMessage(Message message) {
		// The loading dialog is dismissed before the weak reference is checked, so it closes even
		// if the activity is gone.
		LoadingDialog.dismiss();
		final BaseActivity activity = activityRef.get();
		if (activity != null) {
			if (message.arg1 == 1) {
				// Types 0 and 1 both go to WeChat, and LoginShareReceiver records the difference
				// in the timeline flag. Other values, such as -1, do nothing.
				switch (BaseActivity.getShareType(activity)) {
				case 0:
				case 1:
					// 分享到微信
					Log.d(BaseActivity.getTag(), "goto shareTOWX");
					BaseActivity.shareToWeixin(activity);
					break;
				case 2:
					Log.d(BaseActivity.getTag(), "goto shareTOWB");
					BaseActivity.shareToWeibo(activity);
					break;
				case 3:
					Log.d(BaseActivity.getTag(), "goto shareTOQQ");
					BaseActivity.shareToQq(activity);
					break;
				case 4:
					Log.d(BaseActivity.getTag(), "goto shareTOQZONE");
					BaseActivity.shareToQzone(activity);
					break;
				}
			}
		}
	}
}
