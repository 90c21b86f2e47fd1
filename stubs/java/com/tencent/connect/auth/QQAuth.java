// Stand-in for the QQ SDK's QQAuth: one token per app id, shared with the Tencent stand-in.
package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QQAuth {
    private static final Map<String, QQAuth> INSTANCES = new HashMap<String, QQAuth>();
    private final QQToken token;

    private QQAuth() {
        this.token = new QQToken();
    }

    public static synchronized QQAuth createInstance(String appId, Context context) {
        QQAuth auth = INSTANCES.get(appId);
        if (auth == null) {
            auth = new QQAuth();
            INSTANCES.put(appId, auth);
        }
        return auth;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }
}
