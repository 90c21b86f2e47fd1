// Stand-in for the Weibo SDK's UsersAPI: users/show answers with the stand-in Weibo profile (system properties standin.weibo.*).
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * No request is made: the reply is built from uid and the standin.weibo properties, unlike the
     * SDK, which calls the users/show open API over the network.
     */
    public void show(final long uid, final RequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (accessToken == null || !accessToken.isSessionValid()) {
            main.post(new Runnable() {
                public void run() {
                    listener.onWeiboException(new WeiboException("{\"error\":\"expired_token\",\"error_code\":21327,\"request\":\"/2/users/show.json\"}"));
                }
            });
            return;
        }
        final String json;
        try {
            String name = System.getProperty("standin.weibo.name", "weibo_user");
            json = new JSONObject()
                    .put("id", uid)
                    .put("idstr", String.valueOf(uid))
                    .put("name", name)
                    .put("screen_name", name)
                    .put("domain", System.getProperty("standin.weibo.domain", "weibouser"))
                    .put("url", "")
                    .put("gender", "m")
                    .put("avatar_hd", System.getProperty("standin.weibo.avatar", "http://photoapp.example/static/avatar.png"))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.i("WeiboStandIn", "users/show uid=" + uid + " -> " + json);
        main.post(new Runnable() {
            public void run() {
                listener.onComplete(json);
            }
        });
    }
}
