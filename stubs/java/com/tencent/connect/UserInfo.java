// Stand-in for the QQ SDK's UserInfo: get_user_info answers with the stand-in QQ profile (system properties standin.qq.*).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * The profile comes from the standin.qq properties with no network call, unlike the SDK, which
     * queries get_user_info with the token.
     */
    public void getUserInfo(final IUiListener listener) {
        String avatar = System.getProperty("standin.qq.avatar", "http://photoapp.example/static/avatar.png");
        final JSONObject info = new JSONObject();
        try {
            info.put("ret", 0).put("msg", "")
                    .put("nickname", System.getProperty("standin.qq.nickname", "qq_user"))
                    .put("gender", "男")
                    .put("figureurl_qq_1", avatar)
                    .put("figureurl_qq_2", avatar);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.i("QqStandIn", "get_user_info openid=" + token.getOpenId() + " -> " + info);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onComplete(info);
            }
        });
    }
}
