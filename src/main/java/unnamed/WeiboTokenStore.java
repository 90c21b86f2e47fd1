/*
 * Saves and loads a Weibo token as four entries in the "accounts" preferences file, so readToken
 * rebuilds what saveToken stored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboTokenStore {

    /**
     * 从sharedpreference中读取微博Token
     *
     * @param context
     * @return Token对象
     */
    public static Oauth2AccessToken readToken(Context context) {
        if (null == context) {
            // A null context gives null rather than an empty token.
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences("accounts", Context.MODE_APPEND);
        // Missing entries read as empty strings and a zero expiry, so a token that was never saved
        // comes back with every field empty.
        token.setUid(pref.getString("wb_uid", ""));
        token.setToken(pref.getString("wb_token", ""));
        token.setRefreshToken(pref.getString("wb_refresh_token", ""));
        token.setExpiresTime(pref.getLong("wb_expirsetime", 0));
        return token;
    }

    /**
     * 将token保存在sharedpreference中
     *
     * @param context
     * @param token
     */
    public static void saveToken(Context context, Oauth2AccessToken token) {
        // A null context or token writes nothing.
        if (null == context || null == token) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences("accounts", Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // These keys must match readToken's exactly, including the wb_expirsetime spelling.
        editor.putString("wb_uid", token.getUid());
        editor.putString("wb_token", token.getToken());
        editor.putString("wb_refresh_token", token.getRefreshToken());
        editor.putLong("wb_expirsetime", token.getExpiresTime());
        // commit writes synchronously, so the caller waits until all four entries are stored.
        editor.commit();
    }
}
