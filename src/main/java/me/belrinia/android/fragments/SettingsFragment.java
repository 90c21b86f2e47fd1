/*
 * Settings screen with two toggles backed by the "accounts" shared preferences, links to feedback
 * and about, a row that clears the external cache, and a row that logs out or asks for login.
 * onResume refreshes both the login label and the cache size, while refreshData refreshes only the
 * login label. Clearing runs a ProgressTask behind a progress dialog, and logout goes through a
 * confirmation dialog with SettingsMessageHandler. Those helper classes reach back into the
 * fragment through the static accessors and getCacheDirPath.
 */
package me.belrinia.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import me.belrinia.android.R;
import me.belrinia.android.ui.ActivityAbout;
import me.belrinia.android.ui.ActivityFeedBack;

import unnamed.AutoPlayToggleListener;
import unnamed.FileUtils;
import unnamed.ProgressHelper;
import unnamed.ProgressTask;
import unnamed.SettingsCacheCallback;
import unnamed.SettingsMessageHandler;
import unnamed.UiUtils;
import unnamed.VideoSaveToggleListener;

public class SettingsFragment extends BaseFragment implements OnClickListener {

    private static final String logTag = SettingsFragment.class.getSimpleName();
    /**
     * Static, so it is shared by all instances. It is set by newInstance and again in onCreate.
     */
    private static String cacheDir = null;

    private Context context;
    private View rootView;

    private RelativeLayout saveVideoLayout;
    private RelativeLayout autoPlayLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout cacheLayout;
    private RelativeLayout logoutLayout;

    private ToggleButton saveVideoToggle;
    private ToggleButton autoPlayToggle;

    private TextView cacheSizeView;
    private TextView loginText;

    public static SettingsFragment newInstance(Context context) {
        SettingsFragment fragment = new SettingsFragment();
        fragment.context = context;
        cacheDir = context.getExternalCacheDir().getAbsolutePath();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        cacheSizeView = (TextView) rootView.findViewById(R.id.text_cache_size);
        loginText = (TextView) rootView.findViewById(R.id.text_login);

        // layouts
        saveVideoLayout = (RelativeLayout) rootView.findViewById(R.id.layout_push);
        autoPlayLayout = (RelativeLayout) rootView.findViewById(R.id.layout_sound);
        feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.layout_feedback);
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.layout_about);
        cacheLayout = (RelativeLayout) rootView.findViewById(R.id.layout_cache);
        logoutLayout = (RelativeLayout) rootView.findViewById(R.id.layout_logout);

        // clickable
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        saveVideoLayout.setOnClickListener(this);
        autoPlayLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);

        // toggles
        saveVideoToggle = (ToggleButton) rootView.findViewById(R.id.toggle_push);
        autoPlayToggle = (ToggleButton) rootView.findViewById(R.id.toggle_sound);

        // Show the stored values before the listeners are attached, so setting them writes nothing.
        SharedPreferences sp = context.getSharedPreferences("accounts", Context.MODE_APPEND);
        // Both settings count as on when they were never stored.
        saveVideoToggle.setChecked(sp.getBoolean("setting_save_processed_mp4", true));
        autoPlayToggle.setChecked(sp.getBoolean("setting_auto_play_mp4", true));
        saveVideoToggle.setOnCheckedChangeListener(new VideoSaveToggleListener(this));
        autoPlayToggle.setOnCheckedChangeListener(new AutoPlayToggleListener(this));

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance's values are gone when the system recreates the fragment
        context = getActivity();
        cacheDir = context.getExternalCacheDir().getAbsolutePath();
    }

    private void refreshViews() {
        // refresh login button text
        refreshLoginText();

        // refresh cache size
        refreshCacheSize();
    }

    private void refreshLoginText() {
        if (app.isLoggedIn()) {
            loginText.setText(R.string.logout);
            loginText.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            loginText.setText(R.string.login);
            loginText.setTextColor(context.getResources().getColor(R.color.green));
        }
    }

    private void refreshCacheSize() {
        double size = FileUtils.getFileSize(cacheDir, 3);
        // The size is shown as the returned number followed by 'M'. For example, 12.5 becomes
        // "12.5M".
        cacheSizeView.setText(new StringBuilder(String.valueOf(size)).append("M").toString());
    }

    @Override
    public void refreshData() {
        // Only the login label is refreshed here; the cache size waits for onResume.
        refreshLoginText();
        super.refreshData();
    }

    @Override
    public void onResume() {
        // Refreshing before super.onResume means each return to the screen recomputes the cache
        // size from the directory.
        refreshViews();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_push:
                // A row tap toggles its button, which fires the change listener attached in
                // onCreateView, just as a direct tap on the toggle would.
                saveVideoToggle.toggle();
                break;
            case R.id.layout_sound:
                autoPlayToggle.toggle();
                break;
            case R.id.layout_feedback:
                Intent feedbackIntent = new Intent(context, ActivityFeedBack.class);
                // Started through the stored context rather than with startActivityForResult, so
                // no result comes back here.
                context.startActivity(feedbackIntent);
                break;
            case R.id.layout_about:
                Intent aboutIntent = new Intent(context, ActivityAbout.class);
                context.startActivity(aboutIntent);
                break;
            case R.id.layout_cache:
                clearCache();
                break;
            case R.id.layout_logout:
                // When logged in, logout needs confirmation. Otherwise the
                // "me.belrinia.logindialog" broadcast is sent for a receiver to show login.
                if (app.isLoggedIn()) {
                    confirmLogout();
                } else {
                    Intent intent = new Intent();
                    intent.setAction("me.belrinia.logindialog");
                    context.sendBroadcast(intent);
                }
                break;
            default:
                break;
        }
    }

    private void confirmLogout() {
        // The user's answer is handled by a SettingsMessageHandler built with this fragment.
        // Nothing is logged out in this method itself.
        UiUtils.showDialog(this.getActivity(), this.getString(R.string.logout),
                "确定要退出吗？", null, 2, null, null,
                new SettingsMessageHandler(this));
    }

    /**
     * Static accessors that let the handler, listener and callback classes built with this
     * fragment reach its private context, views and login refresh.
     */
    public static Context contextOf(SettingsFragment fragment) {
        return fragment.context;
    }

    public static RelativeLayout cacheLayoutOf(SettingsFragment fragment) {
        return fragment.cacheLayout;
    }

    public static TextView cacheSizeViewOf(SettingsFragment fragment) {
        return fragment.cacheSizeView;
    }

    public static void refreshLoginOf(SettingsFragment fragment) {
        fragment.refreshLoginText();
    }

    /**
     * Each clear makes a new task and replaces the one held here.
     */
    ProgressTask cacheTask;

    private void clearCache() {
        // The progress dialog is shown before the task starts. SettingsCacheCallback receives the
        // task's work. The task is made here, where the context is set.
        ProgressHelper.show(context, "正在清理缓存...");
        cacheTask = new ProgressTask(context, new SettingsCacheCallback(this), false);
        // The task starts right after the dialog is shown.
        cacheTask.execute();
    }

    /**
     * Returns null until newInstance or onCreate has run.
     */
    public static String getCacheDirPath() {
        return cacheDir;
    }

    public static String getTagName() {
        return logTag;
    }
}
