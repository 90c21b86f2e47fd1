// Stand-in for the WeChat SDK's WXAPIFactory: its API logs each registration and message (tag WeChatStandIn) and answers success.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {
    private static final String TAG = "WeChatStandIn";

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                Log.i(TAG, "registerApp " + id);
                return true;
            }

            // This only logs the request and always returns true, unlike the SDK, which passes the
            // request to the WeChat client.
            public boolean sendReq(BaseReq req) {
                StringBuilder sb = new StringBuilder("sendReq transaction=").append(req.transaction);
                if (req instanceof SendMessageToWX.Req) {
                    SendMessageToWX.Req r = (SendMessageToWX.Req) req;
                    WXMediaMessage m = r.message;
                    sb.append(" scene=").append(r.scene == SendMessageToWX.Req.WXSceneTimeline ? "timeline" : "session");
                    if (m != null) {
                        sb.append(" title=").append(m.title).append(" description=").append(m.description)
                                .append(" url=").append(m.mediaObject)
                                .append(" thumbBytes=").append(m.thumbData == null ? 0 : m.thumbData.length);
                    }
                }
                Log.i(TAG, sb.toString());
                return true;
            }
        };
    }
}
