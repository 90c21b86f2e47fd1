/*
 * Carries the Weibo login through its callbacks, writing what each one delivers into the fragment:
 * the token step fills the id, token and expiry fields, and the user step fills avatar URL,
 * nickname and URL name before starting WeiboUploadThread. onError shows the parsed ErrorInfo as a
 * long toast, and onStart and onMessage only log.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;

import me.belrinia.android.fragments.UnloginFragment;

public class WeiboAuthAdapter implements WeiboCallback
{
	final UnloginFragment fragment;
	public WeiboAuthAdapter(UnloginFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onStart()
	{
		Log.d(UnloginFragment.getLogTag(), "onOauthCancel");
	}

	@Override
	public void onToken(Oauth2AccessToken token)
	{
		Log.d(UnloginFragment.getLogTag(), "onOauthSucceed : getUid : " + token.getUid() + ",getExpiresTime : " + token.getExpiresTime());

		UnloginFragment.setWbId(fragment, token.getUid());
		// The token string fills both openId and accessToken, while wbId takes the uid.
		UnloginFragment.setOpenId(fragment, token.getToken());
		UnloginFragment.setAccessToken(fragment, token.getToken());
		UnloginFragment.setExpiresIn(fragment, token.getExpiresTime());
		// Once the token fields are stored, asks for the profile, which arrives through onUser.
		WeiboShareManager.getInstance().fetchUser();
	}

	@Override
	public void onError(WeiboException weiboException)
	{
		Log.d(UnloginFragment.getLogTag(), "onOauthException");
		ErrorInfo info = ErrorInfo.parse(weiboException.getMessage());
		// The fragment must still be attached, since getActivity() is the toast's context.
		Toast.makeText(fragment.getActivity(), info.toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onUser(User user)
	{
		Log.d(UnloginFragment.getLogTag(), "onOauthUser user is id : " + user.id + ",idstr : " + user.idstr + ",name : " + user.name + ",domain : " + user.domain + ",url : " + user.url + ",gender : " + user.gender + ",avatar_hd : " + user.avatar_hd);
		// Must be set before the thread starts, because the thread downloads from this URL and
		// then overwrites the field with the local file name.
		UnloginFragment.setUserFace(fragment, user.avatar_hd);
		UnloginFragment.setNickname(fragment, user.screen_name);
		UnloginFragment.setUrlName(fragment, user.domain);
		
		// Loading stays visible until the upload thread's message arrives on avatarUploadHandler.
		fragment.showLoading();
		// Download the avatar and upload it in the background
		new WeiboUploadThread(this).start();
	}

	@Override
	public void onMessage(String message)
	{
		Log.d(UnloginFragment.getLogTag(), "onOauthFault : " + message);
	}

}
