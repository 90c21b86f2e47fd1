// Stand-in for the QQ SDK's QQToken: openid, access token and absolute expiry (epoch ms, as the SDK keeps it).
package com.tencent.connect.auth;

public class QQToken {
    private String openId;
    private String accessToken;
    private long expireTime;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** expiresIn is in seconds from now; the SDK stores the absolute time in milliseconds. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }

    /** Despite its name, the SDK returns the absolute expiry in epoch milliseconds. */
    public long getExpireTimeInSecond() {
        return expireTime;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expireTime;
    }
}
