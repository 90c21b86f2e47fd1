/*
 * Handles QQ login as a chain of callbacks on the activity. onJson copies the openid, access token
 * and expiry from the QQ token, then calls fetchUserInfo. onComplete stores the avatar URL and
 * nickname, then calls fetchWeiboInfo. onResult stores the name from its data object, shows the
 * loading dialog and starts the avatar upload thread.
 */
package unnamed;

import com.tencent.tauth.UiError;

import me.belrinia.android.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginListener implements QqShareCallback{

	final BaseActivity activity;

	public QqLoginListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		

	}

	@Override
	public void onError(UiError error) {
		

	}

	@Override
	public void onResult(Object response) {
		JSONObject jsonResponse = (JSONObject) response;
		try {
			JSONObject data = jsonResponse.getJSONObject("data");
			BaseActivity.setUrlName(activity, data.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoadingDialog.show(activity, null);
		QqAvatarUploadThread avatarUploadThread = new QqAvatarUploadThread(this);
		avatarUploadThread.start();
		
	}

	@Override
	public void onJson(JSONObject jsonResponse) {
		String openId = QqShareManager.getInstance().getQqAuth().getQQToken()
				.getOpenId();
		BaseActivity.setOpenid(activity, openId);
		// After a QQ login, the QQ openid also becomes the value read from wbId.
		BaseActivity.setWbId(activity, openId);
		BaseActivity.setAccessToken(activity, QqShareManager.getInstance().getQqAuth().getQQToken()
				.getAccessToken());
		BaseActivity.setExpiresTime(activity, QqShareManager.getInstance().getQqAuth().getQQToken()
				.getExpireTimeInSecond());
		QqShareManager.getInstance().fetchUserInfo();
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onComplete(Object response) {
		JSONObject jsonResponse = (JSONObject) response;
		try {
			BaseActivity.setUserFace(activity, jsonResponse.getString("figureurl_qq_2"));
			BaseActivity.setNickname(activity, jsonResponse.getString("nickname"));
			QqShareManager.getInstance().fetchWeiboInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	

}
