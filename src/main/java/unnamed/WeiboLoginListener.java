/*
 * Handles the result of Weibo SSO authorization. A valid token is saved and given to onToken. An
 * invalid one becomes a failure message, with the returned code added when there is one.
 * Exceptions go to onError.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboLoginListener implements WeiboAuthListener {
    final WeiboShareManager manager;

    WeiboLoginListener(WeiboShareManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel() {
        Log.d(WeiboShareManager.TAG, "AuthListener onCancel()");
        // A cancel is reported through onStart, since the callback has no cancel method.
        manager.callback.onStart();
    }

    @Override
    public void onComplete(Bundle values) {
        Log.d(WeiboShareManager.TAG, "AuthListener onComplete()");
        // 从 Bundle 中解析 Token
        manager.accessToken = Oauth2AccessToken.parseAccessToken(values);
        if (manager.accessToken.isSessionValid()) {
            Log.d(WeiboShareManager.TAG, "AuthListener onComplete() 授权成功");
            //保存token信息
            WeiboTokenStore.saveToken(manager.activity, manager.accessToken);
            manager.callback.onToken(manager.accessToken);
        } else {
            Log.d(WeiboShareManager.TAG, "AuthListener onComplete() 授权失败");
            String code = values.getString("code");
            String message = "授权失败";
            if (!TextUtils.isEmpty(code)) {
                // For example, code "abc" gives the failure text, a newline, then "Obtained the
                // code: abc".
                message = message + "\nObtained the code: " + code;
            }
            manager.callback.onMessage(message);
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Log.d(WeiboShareManager.TAG, "AuthListener onWeiboException()");
        manager.callback.onError(e);
    }
}
