// Stand-in for the Weibo SDK's WeiboShareSDK: its share API logs each share (tag WeiboStandIn) and answers success.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboShareSDK {
    private static final String TAG = "WeiboStandIn";

    /**
     * The context is ignored and the returned API only logs, unlike the SDK's, which talks to the
     * Weibo client.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() {
                Log.i(TAG, "registerApp " + appKey);
                return true;
            }

            // This always returns true and shares nothing, unlike the SDK, which hands the message
            // to the Weibo client.
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
                    AuthInfo authInfo, String token, WeiboAuthListener listener) {
                // Without a token the web share authorizes first, as the SDK does.
                if (TextUtils.isEmpty(token) && listener != null) {
                    new SsoHandler(activity, authInfo).authorize(listener);
                }
                WebpageObject o = request.multiMessage == null ? null : request.multiMessage.mediaObject;
                Log.i(TAG, "share transaction=" + request.transaction
                        + (o == null ? " (no media)" : " title=" + o.title + " description=" + o.description
                        + " actionUrl=" + o.actionUrl + " defaultText=" + o.defaultText
                        + " thumb=" + (o.thumbImage == null ? "none"
                        : o.thumbImage.getWidth() + "x" + o.thumbImage.getHeight())));
                return true;
            }
        };
    }
}
