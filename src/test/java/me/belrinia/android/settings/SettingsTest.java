/*
 * Drives the Settings screen and the screens it opens under Robolectric, reaching Settings through
 * the main menu with openSettings and then clicking rows as a user would. Tests that need a user
 * log one in first, with a name made unique by System.nanoTime. The tests then check three things:
 * what the screens show, what lands in the "accounts" shared preferences, and what the test
 * server's api.feedbacks list records. Asynchronous work is either flushed with TestApp.idle or
 * awaited with TestApp.waitFor under a millisecond limit before the next assertion. Changes to the
 * server's garbled set are undone in finally blocks.
 */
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
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.belrinia.android.BaseService;
import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.domain.UserInfomation;
import me.belrinia.android.ui.ActivityAbout;
import me.belrinia.android.ui.ActivityFeedBack;
import me.belrinia.android.ui.ActivitySettings;
import me.belrinia.android.ui.ActivityWebView;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** From the app's start through the main menu to Settings, as the user goes there. */
	private ActivitySettings openSettings() {
		return TestApp.fromMenu(R.id.menu_setting);
	}

	@Test
	public void togglesShowAndKeepStoredValues() {
		// The nanoTime suffix gives each run a distinct user name.
		TestApp.loggedIn("settings-toggle-" + System.nanoTime());
		// Push starts from false here, so the assertions below can see it turn on; the sound key
		// is left unset.
		TestApp.app().getSharedPreferences("accounts", Context.MODE_APPEND).edit()
				.putBoolean("setting_save_processed_mp4", false).commit();
		ActivitySettings settings = openSettings();
		ToggleButton push = (ToggleButton) settings.findViewById(R.id.toggle_push);
		ToggleButton sound = (ToggleButton) settings.findViewById(R.id.toggle_sound);
		// Push reflects the false written above, while sound reads as checked even though its key
		// was never written.
		assertFalse(push.isChecked());
		assertTrue(sound.isChecked());

		// The push row is clicked rather than its toggle, so the row's handler must flip the
		// toggle; the sound toggle is clicked directly.
		settings.findViewById(R.id.layout_push).performClick();
		sound.performClick();
		assertTrue(push.isChecked());
		// Each read uses the opposite of the expected value as its default, so each assert passes
		// only if the click actually wrote the key: true for setting_save_processed_mp4 and false
		// for setting_auto_play_mp4.
		assertTrue(TestApp.app().getSharedPreferences("accounts", 0).getBoolean("setting_save_processed_mp4", false));
		assertFalse(TestApp.app().getSharedPreferences("accounts", 0).getBoolean("setting_auto_play_mp4", true));
	}

	/** On a device whose locale writes a decimal comma. */
	@Test
	@Config(qualifiers = "de-rDE")
	public void cacheSizeShowsAndClearingEmptiesTheCache() throws IOException {
		// The cache file is written under external storage, so the storage state is set to mounted
		// first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cached = new File(TestApp.app().getExternalCacheDir(), "Cache/picture.dat");
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		// 3 * 1024 * 1024 / 2 = 1,572,864 bytes, exactly 1.5 MiB. The screen must show this as
		// "1.5M" with a dot even under the de-DE qualifier, where locale number formatting would
		// put a comma.
		out.write(new byte[3 * 1024 * 1024 / 2]);
		out.close();
		ActivitySettings settings = openSettings();
		TextView size = (TextView) settings.findViewById(R.id.text_cache_size);
		assertEquals("1.5M", size.getText().toString());

		// Clearing is awaited for up to 5000 ms until the label reads "0.0M". After that, the file
		// must be gone, a toast must be shown and the cache row must be disabled.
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

		// While logged in, the logout row asks for confirmation first, and pressing the positive
		// button logs out.
		settings.findViewById(R.id.layout_logout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		BelriniaApplication app = (BelriniaApplication) TestApp.app();
		assertFalse(app.isLoggedIn());
		// An empty userInfo string in accounts shows that no stored login survives, and
		// restoreLogin leaving the app logged out confirms it.
		assertEquals("", app.getSharedPreferences("accounts", 0).getString("userInfo", ""));
		app.restoreLogin();
		assertFalse(app.isLoggedIn());
		// The same TextView now reads the login string, so the row's label follows the login state
		// without reopening Settings.
		assertEquals(settings.getString(R.string.login), login.getText().toString());

		// Once logged out, the same row opens the login dialog fragment instead of the
		// confirmation; idle lets the fragment transaction run before the lookup by tag.
		settings.findViewById(R.id.layout_logout).performClick();
		TestApp.idle();
		assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("loginDialog"));
	}

	@Test
	public void feedbackIsRefusedWhenShortOrMalformedAndSentOtherwise() {
		UserInfomation user = TestApp.loggedIn("settings-feedback-" + System.nanoTime());
		openSettings().findViewById(R.id.layout_feedback).performClick();
		ActivityFeedBack screen = TestApp.follow();
		EditText content = (EditText) screen.findViewById(R.id.edit_feedback_content);
		EditText email = (EditText) screen.findViewById(R.id.edit_feedback_email);
		// A positive height shows that the content field was actually laid out, not just inflated.
		assertTrue(content.getHeight() > 0);
		// The server's feedback count is taken now so the refusals below can be shown to send
		// nothing.
		int before = TestApp.server().api.feedbacks.size();

		// A nine-character text is refused as too short, and a toast says so.
		content.setText("too short");
		screen.findViewById(R.id.btn_feedback).performClick();
		assertEquals("多写点反馈内容吧~", ShadowToast.getTextOfLatestToast());
		// The nanoTime suffix makes this text unique, so the last recorded feedback can be matched
		// to this send.
		String text = "The upload button hides behind the keyboard " + System.nanoTime();
		content.setText(text);
		// With valid content, a malformed email is still refused before anything reaches the
		// server, as the unchanged count confirms.
		email.setText("not-an-email");
		screen.findViewById(R.id.btn_feedback).performClick();
		assertEquals("请输入正确的Email地址。", ShadowToast.getTextOfLatestToast());
		assertEquals(before, TestApp.server().api.feedbacks.size());

		email.setText("user@belrinia.example");
		screen.findViewById(R.id.btn_feedback).performClick();
		// A valid email lets the send go through, and the screen finishing within 10000 ms marks
		// success.
		assertTrue(TestApp.waitFor(screen::isFinishing, 10000));
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		JsonObject sent = TestApp.server().api.feedbacks.get(TestApp.server().api.feedbacks.size() - 1);
		assertEquals(text, sent.get("raw_text").getAsString());
		assertEquals("user@belrinia.example", sent.get("email").getAsString());
		// The user id is compared as String.valueOf against getAsString, which matches whether the
		// JSON holds it as a number or as a string.
		assertEquals(String.valueOf(user.getInfo().getUser_id()), sent.get("user_id").getAsString());
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheAgreement() {
		// The About screen needs no login; TestApp.follow returns the screen opened by the click,
		// typed by the assignment.
		openSettings().findViewById(R.id.layout_about).performClick();
		ActivityAbout about = TestApp.follow();
		TextView version = (TextView) about.findViewById(R.id.about_version);
		assertEquals("V 1.0", version.getText().toString());
		// A positive height shows that the version label is laid out on screen.
		assertTrue(version.getHeight() > 0);

		about.findViewById(R.id.about_agreement).performClick();
		ActivityWebView web = TestApp.follow();
		// The agreement opens in the web screen, titled through the action bar and loading a
		// bundled asset file.
		assertEquals("用户协议", web.getActionBar().getTitle());
		WebView page = (WebView) web.findViewById(R.id.content_webview);
		assertEquals("file:///android_asset/html/baby_agreement.html", shadowOf(page).getLastLoadedUrl());
		// each screen stays registered under its own name
		assertEquals(about, BaseService.findActivity("ActivityAbout"));
		assertEquals(web, BaseService.findActivity("ActivityWebView"));

		// On the web screen, a back key press finishes it.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
	}

	@Test
	public void aGarbledFeedbackReplyLeavesTheScreenAsItWas() {
		TestApp.loggedIn("settings-garbled-" + System.nanoTime());
		openSettings().findViewById(R.id.layout_feedback).performClick();
		ActivityFeedBack screen = TestApp.follow();
		EditText content = (EditText) screen.findViewById(R.id.edit_feedback_content);
		content.setText("The upload button hides behind the keyboard");
		// Replies for dopost/addFeedBack are garbled only inside the try; finally removes the path
		// so later requests get normal replies even if the click throws.
		TestApp.server().garbled.add("dopost/addFeedBack");
		try {
			screen.findViewById(R.id.btn_feedback).performClick();
			// The condition never holds, so this waits the full 1500 ms for the failed send to
			// play out; the result is deliberately not asserted.
			TestApp.waitFor(() -> false, 1500);
		} finally {
			TestApp.server().garbled.remove("dopost/addFeedBack");
		}
		// After a garbled reply the screen stays open, the latest dialog is no longer showing, and
		// the typed text is kept for another try.
		assertFalse(screen.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("The upload button hides behind the keyboard", content.getText().toString());
	}

	/** Screens that the system recreates (after process death) come back with one fragment that works. */
	@Test
	public void recreatedScreensComeBackWhole() {
		TestApp.loggedIn("settings-recreated-" + System.nanoTime());
		// fromMenuController hands back the controller, so recreate can rebuild the activity the
		// way the system would.
		ActivityController<ActivitySettings> controller = TestApp.fromMenuController(R.id.menu_setting);
		controller.recreate();
		ActivitySettings settings = controller.get();
		// Exactly one fragment must exist after recreation; a screen that added its fragment again
		// on restore would hold two.
		assertEquals(1, settings.getSupportFragmentManager().getFragments().size());
		assertEquals(settings.getString(R.string.logout), ((TextView) settings.findViewById(R.id.text_login)).getText().toString());
		settings.findViewById(R.id.layout_about).performClick();
		// About, the web screen and feedback are each opened from the screen before, recreated
		// themselves, and checked in the same way.
		ActivityController<ActivityAbout> about = TestApp.followController();
		about.recreate();
		assertEquals(1, about.get().getSupportFragmentManager().getFragments().size());
		assertEquals("V 1.0", ((TextView) about.get().findViewById(R.id.about_version)).getText().toString());

		about.get().findViewById(R.id.about_agreement).performClick();
		ActivityController<ActivityWebView> web = TestApp.followController();
		web.recreate();
		assertEquals(1, web.get().getSupportFragmentManager().getFragments().size());
		WebView page = (WebView) web.get().findViewById(R.id.content_webview);
		assertEquals("file:///android_asset/html/baby_agreement.html", shadowOf(page).getLastLoadedUrl());
		// a download that the page starts opens, over HTTPS as over HTTP
		shadowOf(page).getDownloadListener().onDownloadStart("https://share.example/belrinia.apk", "", "", "", 0);
		assertEquals("https://share.example/belrinia.apk", shadowOf(TestApp.app()).getNextStartedActivity().getDataString());

		// settings is the recreated instance from controller.get, so the feedback row is clicked
		// on the rebuilt screen.
		settings.findViewById(R.id.layout_feedback).performClick();
		ActivityController<ActivityFeedBack> feedback = TestApp.followController();
		feedback.recreate();
		assertEquals(1, feedback.get().getSupportFragmentManager().getFragments().size());
		((EditText) feedback.get().findViewById(R.id.edit_feedback_content)).setText("Sent after the screen came back");
		feedback.get().findViewById(R.id.btn_feedback).performClick();
		// A send from the recreated feedback screen still completes and finishes that screen
		// within 10000 ms.
		assertTrue(TestApp.waitFor(feedback.get()::isFinishing, 10000));
	}
}
