package me.belrinia.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.MainActivity;
import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.ui.ActivitySettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** From the app's start through the main menu to Settings, as the user goes there. */
	private ActivitySettings openSettings() {
		TestApp.app().getSharedPreferences("FirstPreferences", 0).edit().putBoolean("FirstBoot", false).commit();
		MainActivity main = TestApp.start();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
		shadowOf(TestApp.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menu_setting).performClick();
		return TestApp.follow();
	}

	@Test
	public void togglesShowAndKeepStoredValues() {
		TestApp.loggedIn("settings-toggle-" + System.nanoTime());
		TestApp.app().getSharedPreferences("accounts", Context.MODE_APPEND).edit()
				.putBoolean("setting_save_processed_mp4", false).commit();
		ActivitySettings settings = openSettings();
		ToggleButton push = (ToggleButton) settings.findViewById(R.id.toggle_push);
		ToggleButton sound = (ToggleButton) settings.findViewById(R.id.toggle_sound);
		assertFalse(push.isChecked());
		assertTrue(sound.isChecked());

		settings.findViewById(R.id.layout_push).performClick();
		sound.performClick();
		assertTrue(push.isChecked());
		assertTrue(TestApp.app().getSharedPreferences("accounts", 0).getBoolean("setting_save_processed_mp4", false));
		assertFalse(TestApp.app().getSharedPreferences("accounts", 0).getBoolean("setting_auto_play_mp4", true));
	}

	@Test
	public void cacheSizeShowsAndClearingEmptiesTheCache() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cached = new File(TestApp.app().getExternalCacheDir(), "Cache/picture.dat");
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[3 * 1024 * 1024 / 2]);
		out.close();
		ActivitySettings settings = openSettings();
		TextView size = (TextView) settings.findViewById(R.id.text_cache_size);
		assertEquals("1.5M", size.getText().toString());

		settings.findViewById(R.id.layout_cache).performClick();
		assertTrue(TestApp.waitFor(() -> "0.0M".equals(size.getText().toString()), 5000));
		assertFalse(cached.exists());
		assertEquals("缓存清理完毕。", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.findViewById(R.id.layout_cache).isEnabled());
	}

	@Test
	public void logoutAsksThenLogsOutAndLoginBringsTheDialog() {
		TestApp.loggedIn("settings-logout-" + System.nanoTime());
		ActivitySettings settings = openSettings();
		TextView login = (TextView) settings.findViewById(R.id.text_login);
		assertEquals(settings.getString(R.string.logout), login.getText().toString());

		settings.findViewById(R.id.layout_logout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		BelriniaApplication app = (BelriniaApplication) TestApp.app();
		assertFalse(app.isLoggedIn());
		assertEquals(settings.getString(R.string.login), login.getText().toString());

		settings.findViewById(R.id.layout_logout).performClick();
		TestApp.idle();
		assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("loginDialog"));
	}
}
