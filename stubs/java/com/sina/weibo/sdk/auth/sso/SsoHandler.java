// Stand-in for the Weibo SDK's SsoHandler: authorizes at once with the stand-in Weibo identity (system properties standin.weibo.*).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    /** Hands the listener, on the main thread, the bundle that the Weibo client would return. */
    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("access_token", System.getProperty("standin.weibo.token", "weibo-standin-token"));
        values.putString("uid", System.getProperty("standin.weibo.uid", "5000000001"));
        values.putString("refresh_token", System.getProperty("standin.weibo.refresh_token", "weibo-standin-refresh"));
        values.putString("expires_in", System.getProperty("standin.weibo.expires_in", "2592000"));
        Log.i("WeiboStandIn", "authorize " + authInfo + " -> uid " + values.getString("uid"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /** The stand-in starts no Weibo activity, so there is no result to take. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
