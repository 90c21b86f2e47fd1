/*
 * Holds process-wide state: a static instance, the logged-in user, an image loader, and two video
 * playback settings, with login data and settings persisted in the accounts preferences. onCreate
 * sets up crash reporting, assigns the instance, prepares the video and image caches, and starts
 * AssertService. saveLoginInfo writes the user as JSON plus token data under keys chosen by the
 * login type, restoreLogin reads them back when memory holds no user, and each change of user
 * broadcasts me.belrinia.refresh_data.
 */
package me.belrinia.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.google.gson.Gson;

import java.io.File;

import me.belrinia.android.domain.UserInfomation;
import me.belrinia.android.service.AssertService;

import net.tsz.afinal.FinalBitmap;

import unnamed.AppUtils;
import unnamed.CrashHandler;
import unnamed.VideoCacheManager;

public class BelriniaApplication extends Application {
    /**
     * Assigned in onCreate; getInstance returns null before that, and initBitmapCache relies on
     * it.
     */
    private static BelriniaApplication instance;
    private UserInfomation userInfo;
    private FinalBitmap bitmap = null;
    private boolean busy = false;

    /**
     * Both settings default to true, matching the defaults that restoreLogin reads from
     * preferences.
     */
    private boolean saveProcessedMp4 = true;
    private boolean autoPlayMp4 = true;

    public static Context getInstance() {
        return instance;
    }

    /**
     * Puts the disk cache in a Cache folder under external cache storage when it is mounted, and
     * under internal cache otherwise; it sets a memory cache percent of 0.5, five load threads,
     * and the same image for loading and for failure.
     */
    private void initBitmapCache() {
        this.bitmap = FinalBitmap.create(BelriniaApplication.getInstance());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            this.bitmap.configDiskCachePath(new File(
                    getExternalCacheDir(), "Cache").getAbsolutePath());
        }
        else {
            this.bitmap.configDiskCachePath(new File(
                    getCacheDir(), "Cache").getAbsolutePath());
        }
        this.bitmap.configMemoryCachePercent(0.5F);
        this.bitmap.configBitmapLoadThreadSize(5);
        this.bitmap.configLoadfailImage(R.drawable.img_loading_failed);
        this.bitmap.configLoadingImage(R.drawable.img_loading_failed);
    }

    /**
     * type picks the key prefix: qq_login writes qq_ keys, wb_login writes wb_ keys, and any other
     * type, such as login_self, writes only userInfo and login_type. The refresh broadcast from
     * setUserInfo goes out before the preferences are committed.
     */
    public void saveLoginInfo(String type, String id, String token,
            long expire, UserInfomation info) {
        setUserInfo(info);
        String infoString = new Gson().toJson(info);
        SharedPreferences.Editor editor = getSharedPreferences("accounts",
                Context.MODE_APPEND).edit();

        if (type.equals("qq_login")) {
            editor.putString("qq_openid", id);
            editor.putString("qq_token", token);
            editor.putLong("qq_expirsetime", expire);
        } else if (type.equals("wb_login")) {
            editor.putString("wb_openid", id);
            editor.putString("wb_token", token);
            editor.putLong("wb_expirsetime", expire);
        }
        editor.putString("userInfo", infoString);
        editor.putString("login_type", type);
        editor.commit();
    }

    /**
     * Each assignment made through this method sends me.belrinia.refresh_data.
     */
    public void setUserInfo(UserInfomation info) {
        this.userInfo = info;
        Intent intent = new Intent();
        intent.setAction("me.belrinia.refresh_data");
        sendBroadcast(intent);
    }

    /**
     * Sets the user and both settings in memory only, without writing preferences, then sends the
     * same refresh broadcast.
     */
    public void setUserInfoWithSettings(UserInfomation info,
            boolean saveProcessedMp4, boolean autoPlayMp4) {
        this.userInfo = info;
        this.saveProcessedMp4 = saveProcessedMp4;
        this.autoPlayMp4 = autoPlayMp4;
        Intent intent = new Intent();
        intent.setAction("me.belrinia.refresh_data");
        sendBroadcast(intent);
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Creates the loader lazily if initBitmapCache has not run yet.
     */
    public FinalBitmap getBitmap() {
        if (null == this.bitmap) {
            initBitmapCache();
        }
        return this.bitmap;
    }

    /**
     * Each setting setter stores its value both in memory and in the accounts preferences, where
     * restoreLogin reads it back.
     */
    public void setSaveProcessedMp4(boolean saveProcessedMp4) {
        this.saveProcessedMp4 = saveProcessedMp4;
        SharedPreferences sp = getSharedPreferences("accounts",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("setting_save_processed_mp4", this.saveProcessedMp4);
        editor.commit();
    }

    public void setAutoPlayMp4(boolean autoPlayMp4) {
        this.autoPlayMp4 = autoPlayMp4;
        SharedPreferences sp = getSharedPreferences("accounts",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("setting_auto_play_mp4", this.autoPlayMp4);
        editor.commit();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A connection still being set up also counts, so true does not mean the connection has
        // finished.
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * Never returns null: if the lookup fails, it returns an empty PackageInfo whose versionName
     * is null.
     */
    public PackageInfo getPackageInfo() {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        if (null == info) {
            info = new PackageInfo();
        }
        return info;
    }

    /**
     * Acts only when the user or its info is missing. login_self, the default when no type is
     * stored, restores userInfo directly. qq_login and wb_login restore it only when id and token
     * are non-empty and the stored millisecond expiry is still ahead of now; for example, now at
     * 5,000 s gives 5,000,000 ms, and an expiry of 5,000,500 leaves 500 > 0.
     */
    public void restoreLogin() {
        UserInfomation userInfoTmp = null;

        if (null == this.userInfo || null == this.userInfo.getInfo()) {
            SharedPreferences sp = getSharedPreferences("accounts",
                    Context.MODE_APPEND);
            String loginType = sp.getString("login_type", "login_self");
            if (loginType.equals("login_self")) {
                String info = sp.getString("userInfo", "");
                Gson gson = new Gson();
                // Gson yields null for an empty string, so a missing userInfo entry restores no
                // user.
                userInfoTmp = gson.fromJson(info, UserInfomation.class);
            } else if (loginType.equals("qq_login")) {
                String id = sp.getString("qq_openid", "");
                String token = sp.getString("qq_token", "");
                long expire = sp.getLong("qq_expirsetime", 0);
                if (!id.equals("") && !token.equals("")
                        && expire > 0
                        && expire - AppUtils.currentTimeSeconds() * 1000 > 0) {
                    String info = sp.getString("userInfo", "");
                    Gson gson = new Gson();
                    userInfoTmp = gson.fromJson(info, UserInfomation.class);
                }
            } else if (loginType.equals("wb_login")) {
                String id = sp.getString("wb_openid", "");
                String token = sp.getString("wb_token", "");
                long expire = sp.getLong("wb_expirsetime", 0);
                if (!id.equals("") && !token.equals("")
                        && expire > 0
                        && expire - AppUtils.currentTimeSeconds() * 1000 > 0) {
                    String info = sp.getString("userInfo", "");
                    Gson gson = new Gson();
                    userInfoTmp = gson.fromJson(info, UserInfomation.class);
                }
            }
            // Runs whenever this branch runs, so a null result still replaces the user and
            // broadcasts a refresh; missing settings fall back to true.
            setUserInfoWithSettings(userInfoTmp,
                    sp.getBoolean("setting_save_processed_mp4", true),
                    sp.getBoolean("setting_auto_play_mp4", true));
        }
    }

    public void logout() {
        SharedPreferences sp = getSharedPreferences("accounts",
                Context.MODE_APPEND);
        // Clearing the whole file also drops both playback settings, while the in-memory setting
        // fields keep their values.
        sp.edit().clear().commit();
        this.userInfo = null;
    }

    public UserInfomation getUserInfo() {
        if (null != this.userInfo) {
            return this.userInfo;
        }
        return null;
    }

    /**
     * Returns 0 when no user is loaded.
     */
    public long getLoginUserId() {
        if (null != this.userInfo && null != this.userInfo.getInfo()) {
            return this.userInfo.getInfo().getUser_id();
        }
        return 0;
    }

    /**
     * Needs only the user and its info object; unlike handleLoginResult in BaseActivity, it does
     * not check user_id.
     */
    public boolean isLoggedIn() {
        if (null != this.userInfo && null != this.userInfo.getInfo()) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting is set up before instance is assigned, and pending reports are sent
        // during startup.
        final CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        crashHandler.sendPendingReports();
        // Must be assigned before initBitmapCache, which builds the loader from getInstance().
        instance = this;

        // Prepare global objects
        AppUtils.initFormatters(this);

        // The video cache path ends in a separator: the external VideoCache files directory when
        // storage is mounted, and otherwise VideoCache under the internal cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            VideoCacheManager.setCachePath(getExternalFilesDir("VideoCache"). getAbsolutePath()
                    + File.separator);
        }
        else {
            VideoCacheManager.setCachePath(new File(getCacheDir(), "VideoCache")
                    .toString()
                    + File.separator);
        }
        VideoCacheManager.init(this);
        initBitmapCache();
        startService(new Intent(this, AssertService.class));
    }
}
