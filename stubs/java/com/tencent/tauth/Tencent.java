// Stand-in for the QQ SDK's Tencent: login completes at once with the stand-in QQ identity (system properties standin.qq.*); shares are logged (tag QqStandIn) and answer success.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    static final String TAG = "QqStandIn";
    private final QQAuth qqAuth;

    private Tencent(QQAuth qqAuth) {
        this.qqAuth = qqAuth;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(QQAuth.createInstance(appId, context));
    }

    public QQToken getQQToken() {
        return qqAuth.getQQToken();
    }

    /**
     * The login finishes at once with no QQ screen, using the standin.qq properties for the token,
     * and always returns 0; the SDK instead shows QQ's login and reports what the user does.
     */
    public int loginWithOEM(Activity activity, String scope, final IUiListener listener,
            String registerChannel, String installChannel, String businessId) {
        String openId = System.getProperty("standin.qq.openid", "QQSTANDINOPENID0001");
        String token = System.getProperty("standin.qq.token", "qq-standin-token");
        String expiresIn = System.getProperty("standin.qq.expires_in", "7776000");
        QQToken qqToken = getQQToken();
        qqToken.setOpenId(openId);
        qqToken.setAccessToken(token, expiresIn);
        final JSONObject result = new JSONObject();
        try {
            result.put("ret", 0).put("openid", openId).put("access_token", token)
                    .put("expires_in", expiresIn).put("pay_token", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.i(TAG, "login scope=" + scope + " -> " + result);
        complete(listener, result);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("shareToQzone", params, listener);
    }

    /**
     * The share is only logged and always reported as ret 0, unlike the SDK, which opens QQ or
     * Qzone to share.
     */
    private void share(String target, Bundle params, IUiListener listener) {
        StringBuilder sb = new StringBuilder(target);
        for (String key : new java.util.TreeSet<String>(params.keySet())) {
            sb.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, sb.toString());
        try {
            complete(listener, new JSONObject().put("ret", 0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Delivers a result to the listener on the main thread, as the SDK does. */
    static void complete(final IUiListener listener, final Object response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}
