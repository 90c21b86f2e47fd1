// Stand-in for the QQ SDK's Tencent-Weibo API: get_info answers with the stand-in account name (system property standin.qq.weibo_name).
package com.tencent.t;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Weibo {
    private final QQToken token;

    public Weibo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * The name comes from a system property with no network call, unlike the SDK, which asks
     * Tencent Weibo for the account's info.
     */
    public void getWeiboInfo(final IUiListener listener) {
        final JSONObject info = new JSONObject();
        try {
            String name = System.getProperty("standin.qq.weibo_name", "qquser");
            info.put("ret", 0).put("msg", "ok")
                    .put("data", new JSONObject().put("name", name).put("nick", name));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.i("QqStandIn", "weibo get_info openid=" + token.getOpenId() + " -> " + info);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onComplete(info);
            }
        });
    }
}
