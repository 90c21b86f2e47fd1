package unnamed;

import com.tencent.tauth.UiError;

import me.belrinia.android.fragments.UnloginFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ login callbacks for UnloginFragment. Cancel, error and start are ignored.
 */
public class QqAuthAdapter implements QqShareCallback {

	final UnloginFragment fragment;
	public QqAuthAdapter(UnloginFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onCancel() {
	}

	@Override
	public void onError(UiError uiError) {
	}
	
	@Override
	public void onJson(JSONObject json) {
		String openId = QqShareManager.getInstance().getQqAuth().getQQToken().getOpenId();
		// The QQ openId fills both openId and wbId.
		UnloginFragment.setOpenId(fragment, openId);
		UnloginFragment.setWbId(fragment, openId);
		UnloginFragment.setAccessToken(fragment, QqShareManager.getInstance().getQqAuth().getQQToken().getAccessToken());
		UnloginFragment.setExpiresIn(fragment, QqShareManager.getInstance().getQqAuth().getQQToken().getExpireTimeInSecond());
		QqShareManager.getInstance().fetchUserInfo();
	}


	@Override
	public void onComplete(Object response) {
		try
		{
			JSONObject user = (JSONObject) response;
			// A missing key throws JSONException, which is only printed. Later fields stay unset
			// and fetchWeiboInfo() is skipped.
			UnloginFragment.setUserFace(fragment, user.getString("figureurl_qq_2"));
			UnloginFragment.setNickname(fragment, user.getString("nickname"));
			
			QqShareManager.getInstance().fetchWeiboInfo();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResult(Object response) {
		// Response must be a JSONObject holding a "data" object. A missing name is only printed,
		// and the upload still starts.
		JSONObject obj = (JSONObject) response;
		try
		{
			JSONObject data = obj.getJSONObject("data");
			UnloginFragment.setUrlName(fragment, data.getString("name"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		fragment.showLoading();
		// Download the avatar and upload it in the background
		new QqUploadThread(this).start();

	}

}
