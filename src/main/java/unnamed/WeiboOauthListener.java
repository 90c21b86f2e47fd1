/*
 * Handles Weibo login callbacks. onToken copies the uid, token and expiry onto the activity and
 * asks WeiboShareManager for the user. onUser stores the high-resolution avatar URL, screen name
 * and domain, shows the loading dialog and starts the avatar upload thread. Errors and fault
 * messages are only logged.
 */
package unnamed;

import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;

import me.belrinia.android.BaseActivity;

public class WeiboOauthListener implements WeiboCallback {

	final BaseActivity activity;

	public WeiboOauthListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		Log.d(BaseActivity.getTag(),"onOauthCancel");
	}

	@Override
	public void onToken(Oauth2AccessToken t) {
		Log.d(BaseActivity.getTag(), "onOauthSucceed : getUid : " + t.getUid()
				+ ",getExpiresTime : "
				+ t.getExpiresTime());
		BaseActivity.setWbId(activity, t.getUid());
		BaseActivity.setOpenid(activity, t.getToken());
		BaseActivity.setAccessToken(activity, t.getToken());
		BaseActivity.setExpiresTime(activity, t.getExpiresTime());
		WeiboShareManager.getInstance().fetchUser();
	}

	@Override
	public void onError(WeiboException e) {
		// The exception message is parsed as a Weibo error body before it is logged.
		ErrorInfo info = ErrorInfo.parse(e.getMessage());
		Log.d(BaseActivity.getTag(), "onOauthException :"
				+ info.toString());
	}

	@Override
	public void onUser(User u) {
		Log.d(BaseActivity.getTag(), "onOauthUser user is id : " + u.id
				+ ",idstr : " + u.idstr + ",name : " + u.name + ",domain : "
				+ u.domain + ",url : " + u.url + ",gender : " + u.gender
				+ ",avatar_hd : " + u.avatar_hd);
		BaseActivity.setUserFace(activity, u.avatar_hd);
		BaseActivity.setNickname(activity, u.screen_name);
		BaseActivity.setUrlName(activity, u.domain);
		// The dialog stays up through the upload, because the thread started next does not dismiss
		// it.
		LoadingDialog.show(activity, null);
		// The thread reads the activity through this listener, so the avatar URL has to be stored
		// before it starts, as above.
		WeiboAvatarUploadThread avatarUploadThread = new WeiboAvatarUploadThread(this);
		avatarUploadThread.start();
	}

	@Override
	public void onMessage(String error) {
		Log.d(BaseActivity.getTag(), "onOauthFault : " + error);
	}

}
