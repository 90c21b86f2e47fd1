/*
 * Sets up Weibo SSO and user lookup. init builds the auth info and SSO handler. startOauth
 * authorizes through WeiboLoginListener, which saves the token. fetchUser then reads the saved
 * token and asks UsersAPI for the user. UserRequestListener delivers the result to onUser.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;

/**
 * Process-wide singleton; init must run first, because startOauth and fetchUser use the activity,
 * callback and SSO handler it sets.
 */
public class WeiboShareManager {
    /**
     * 微博认证信息
     */
    private AuthInfo authInfo;

    /**
     * 取得微博授权信息的sso
     */
    private SsoHandler ssoHandler;
    /**
     * 微博用户信息接口类
     */
    private UsersAPI usersApi;

    final static String TAG = WeiboShareManager.class.getSimpleName();
    protected WeiboCallback callback;
    /**
     * Created with the manager, so every fetchUser call shares this one listener.
     */
    private RequestListener requestListener = new UserRequestListener(this);
    FragmentActivity activity;
    Oauth2AccessToken accessToken;


    public static WeiboShareManager getInstance() {
        return WeiboSingletonHolder.INSTANCE;
    }

    public void init(FragmentActivity pActivity, WeiboCallback pCallback) {
        activity = pActivity;
        callback = pCallback;
        authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://redirect.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        ssoHandler = new SsoHandler(activity, authInfo);
    }

    public void startOauth() {
        Log.d(TAG, "startOauth()");
        ssoHandler.authorize(new WeiboLoginListener(this));
    }

    /**
     * @return the ssoHandler
     */
    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }


    public void fetchUser() {
        // 获取token   
        accessToken = WeiboTokenStore.readToken(activity);
        // When the stored token is not valid, nothing happens and no callback is called.
        if (accessToken.isSessionValid()) {
            // 对UsersAPI实例化   
            usersApi = new UsersAPI(activity, "YOUR_WEIBO_APP_KEY", accessToken);
            // The uid is parsed as a long; a uid that is not a number throws
            // NumberFormatException.
            long _uid = Long.parseLong(accessToken.getUid());
            usersApi.show(_uid, requestListener);
        }
    }
}
