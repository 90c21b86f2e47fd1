/*
 * Weibo authorization listener that, on completion, parses the access token from the returned
 * bundle and saves it through WeiboTokenStore. Cancel and exceptions are ignored.
 */
package unnamed;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import me.belrinia.android.BaseActivity;

public class WeiboAuthCallback implements WeiboAuthListener{
	
	final BaseActivity activity;
	
	public WeiboAuthCallback(BaseActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onCancel() {
		
	}

	@Override
	public void onComplete(Bundle values) {
		Oauth2AccessToken mAccessToken;
		// 从 Bundle 中解析 Token
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		WeiboTokenStore.saveToken(activity, mAccessToken);
		// Only logging follows the save; nothing here moves the login further.
		DebugLog.log("onAuthorizeComplete");
	}

	@Override
	public void onWeiboException(WeiboException e) {
		
	}

}
