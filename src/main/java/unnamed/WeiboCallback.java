/*
 * Receives the events the Weibo login and user listeners report: start, token, user, message and
 * error.
 */
package unnamed;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.models.User;

public interface WeiboCallback {

    public void onStart();

    public void onToken(Oauth2AccessToken token);

    public void onUser(User user);

    public void onMessage(String pMessage);

    public void onError(WeiboException e);

}
