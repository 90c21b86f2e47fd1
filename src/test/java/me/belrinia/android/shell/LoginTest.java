/*
 * Exercises the app's logins under Robolectric through three entry points. The first is the login
 * dialog opened by the me.belrinia.logindialog broadcast, the second is the me.belrinia.login.qq
 * broadcast, and the third is the ActivityUnlogin screen with its email form and QQ button. The QQ
 * and Weibo identities the app receives are set through the standin.* system properties before
 * each start, using nanoTime-made names so each run's user is distinct. After a login, the tests
 * read the "accounts" preferences through accounts(), then clear the in-memory user with
 * setUserInfo(null) and call TestApp.start again to check the login comes back from storage.
 * Garbled or failing server paths and system properties are undone in finally blocks.
 */
package me.belrinia.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.MainActivity;
import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.ui.ActivityUnlogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login through the dialog (QQ, Weibo), the login screen (email, QQ), its restore and expiry. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static BelriniaApplication app() {
		return (BelriniaApplication) TestApp.app();
	}

	private static SharedPreferences accounts() {
		return app().getSharedPreferences("accounts", 0);
	}

	/** Opens the login dialog as a logged-out action does, and taps one of its rows. */
	private static void loginThroughDialog(MainActivity main, int row) {
		// Idle lets the dialog fragment be added, so the lookup by tag finds it.
		main.sendBroadcast(new Intent("me.belrinia.logindialog"));
		TestApp.idle();
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("loginDialog");
		dialog.getView().findViewById(row).performClick();
		// Login through the dialog finishes asynchronously, so it is awaited for up to 20000 ms.
		assertTrue(TestApp.waitFor(() -> app().isLoggedIn(), 20000));
	}

	@Test
	public void loginDialogCancelChangesNothing() {
		MainActivity main = TestApp.start();
		main.sendBroadcast(new Intent("me.belrinia.logindialog"));
		TestApp.idle();
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("loginDialog");
		assertTrue(dialog.getDialog().isShowing());
		// Cancel must remove the fragment and leave the app logged out.
		dialog.getView().findViewById(R.id.login_cancel_btn).performClick();
		TestApp.idle();
		assertFalse(dialog.isAdded());
		assertFalse(app().isLoggedIn());
	}

	@Test
	public void qqLoginSyncsUserAndSurvivesRestartUntilExpiry() {
		String nick = "qq" + System.nanoTime();
		// The openid is built from the nickname, so each run logs in as a new QQ account.
		System.setProperty("standin.qq.openid", "OPENID" + nick);
		System.setProperty("standin.qq.nickname", nick);
		MainActivity main = TestApp.start();
		loginThroughDialog(main, R.id.login_qq);
		assertEquals(nick, app().getUserInfo().getInfo().getUsername());
		assertEquals("欢迎您：" + nick, ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A QQ login records its type, openid and an expiry in accounts. 24 * 3600 * 1000L =
		// 86,400,000 ms, so the expiry checked below must lie more than one day ahead.
		assertEquals("qq_login", accounts().getString("login_type", ""));
		assertEquals("OPENID" + nick, accounts().getString("qq_openid", ""));
		long expiry = accounts().getLong("qq_expirsetime", 0);
		assertTrue(expiry > System.currentTimeMillis() + 24 * 3600 * 1000L);
		// the avatar from the stand-in profile was uploaded and sent as user_face
		assertTrue(app().getUserInfo().getInfo().getAvatar().getKey().startsWith("face"));

		// a new start: nothing in memory, the login comes back from the stored account
		app().setUserInfo(null);
		TestApp.start();
		assertTrue(app().isLoggedIn());
		assertEquals(nick, app().getUserInfo().getInfo().getUsername());

		// Moving the stored expiry one second into the past makes the same restore fail, so the
		// expiry is checked on start and not only at login.
		accounts().edit().putLong("qq_expirsetime", System.currentTimeMillis() - 1000).commit();
		app().setUserInfo(null);
		TestApp.start();
		assertFalse(app().isLoggedIn());
	}

	@Test
	public void refusedSyncLoginLeavesUserLoggedOut() {
		// an account the server cannot take (no QQ id) gets no user back
		System.setProperty("standin.qq.openid", "");
		// The empty openid is cleared in finally so later tests in the same JVM do not inherit the
		// system property.
		try {
			MainActivity main = TestApp.start();
			// This broadcast starts the QQ login directly, without the dialog; the failure shows
			// as a toast, awaited for up to 20000 ms.
			main.sendBroadcast(new Intent("me.belrinia.login.qq"));
			assertTrue(TestApp.waitFor(() -> "登录错误".equals(ShadowToast.getTextOfLatestToast()), 20000));
		} finally {
			System.clearProperty("standin.qq.openid");
		}
		assertFalse(app().isLoggedIn());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// No login_type is stored when the server gives no user back.
		assertEquals("", accounts().getString("login_type", ""));
	}

	@Test
	public void weiboLoginSyncsUser() {
		String name = "wb" + System.nanoTime();
		// nanoTime % 1000000000L keeps the last nine digits as the uid; for example,
		// 123456789012345 gives 789012345.
		System.setProperty("standin.weibo.uid", String.valueOf(System.nanoTime() % 1000000000L));
		System.setProperty("standin.weibo.name", name);
		MainActivity main = TestApp.start();
		loginThroughDialog(main, R.id.login_wb);
		assertEquals(name, app().getUserInfo().getInfo().getUsername());
		assertEquals("欢迎您：" + name, ShadowToast.getTextOfLatestToast());
		assertEquals("wb_login", accounts().getString("login_type", ""));
		// The Weibo expiry need only lie in the future; unlike the QQ case, no one-day margin is
		// checked.
		assertTrue(accounts().getLong("wb_expirsetime", 0) > System.currentTimeMillis());
		app().setUserInfo(null);
		// A start with no in-memory user restores the Weibo login from accounts.
		TestApp.start();
		assertEquals(name, app().getUserInfo().getInfo().getUsername());
	}

	@Test
	public void emailLoginChecksInputThenLogsIn() {
		TestApp.server();
		// With the type extra set to 1, the screen opens on its email form, whose login button is
		// already shown.
		ActivityUnlogin screen = Robolectric.buildActivity(ActivityUnlogin.class,
				new Intent(app(), ActivityUnlogin.class).putExtra("type", 1)).setup().get();
		TestApp.idle();
		EditText email = screen.findViewById(R.id.email_input);
		EditText password = screen.findViewById(R.id.password_input);
		View login = screen.findViewById(R.id.login_button);
		assertTrue(login.isShown());

		// Checks run in order: empty email, malformed email "demo@", then missing password. Each
		// is refused by a toast right away. A wrong password is refused by the server, so its
		// toast is awaited.
		login.performClick();
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
		email.setText("demo@");
		login.performClick();
		assertEquals("您输入的邮箱不正确", ShadowToast.getTextOfLatestToast());
		email.setText("demo@belrinia.example");
		login.performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		password.setText("wrong");
		login.performClick();
		assertTrue(TestApp.waitFor(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(app().isLoggedIn());

		// The server accepts demo / demo1234; success stores login_self, finishes the screen and
		// starts MainActivity.
		password.setText("demo1234");
		login.performClick();
		assertTrue(TestApp.waitFor(() -> app().isLoggedIn(), 10000));
		assertEquals("demo", app().getUserInfo().getInfo().getUsername());
		assertEquals("login_self", accounts().getString("login_type", ""));
		assertTrue(screen.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginScreenQqButtonLogsInAndBackReturnsToFirstPage() {
		String nick = "qqpage" + System.nanoTime();
		System.setProperty("standin.qq.openid", "OPENID" + nick);
		System.setProperty("standin.qq.nickname", nick);
		TestApp.server();
		// Without the type extra the screen opens on its first page, and tab_2 switches it to the
		// email form.
		ActivityUnlogin screen = Robolectric.buildActivity(ActivityUnlogin.class).setup().get();
		TestApp.idle();
		screen.findViewById(R.id.tab_2).performClick();
		TestApp.idle();
		assertTrue(screen.findViewById(R.id.email_input).isShown());
		// Back from the email form returns to the first page instead of finishing the screen, and
		// the QQ button is shown again there.
		screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		TestApp.idle();
		assertFalse(screen.isFinishing());
		View qq = screen.findViewById(R.id.unlogin_qq);
		assertTrue(qq.isShown());
		qq.performClick();
		assertTrue(TestApp.waitFor(() -> app().isLoggedIn(), 20000));
		assertEquals(nick, app().getUserInfo().getInfo().getUsername());
		// The QQ button on this screen logs in and then closes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void loginDialogStillLogsInAfterItsScreenIsRecreated() {
		String nick = "qqre" + System.nanoTime();
		System.setProperty("standin.qq.openid", "OPENID" + nick);
		System.setProperty("standin.qq.nickname", nick);
		// startController keeps the controller, so MainActivity can be recreated while the dialog
		// is open.
		ActivityController<MainActivity> main = TestApp.startController();
		main.get().sendBroadcast(new Intent("me.belrinia.logindialog"));
		TestApp.idle();
		main.recreate();
		TestApp.idle();
		// After recreate, the dialog is found again by tag on the new activity instance, and its
		// QQ row still completes a login.
		DialogFragment dialog = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("loginDialog");
		dialog.getView().findViewById(R.id.login_qq).performClick();
		assertTrue(TestApp.waitFor(() -> app().isLoggedIn(), 20000));
		assertEquals(nick, app().getUserInfo().getInfo().getUsername());
	}

	/** A login reply that is not cipher text (a server's error page) fails the login on each screen. */
	@Test
	public void garbledLoginRepliesLeaveUserLoggedOut() {
		System.setProperty("standin.qq.openid", "OPENIDgarbled" + System.nanoTime());
		// Both the sync-login path used by QQ and the email login path are garbled for every
		// attempt below.
		TestApp.server().garbled.add("dopost/getSyncLogin");
		TestApp.server().garbled.add("dopost/login");
		try {
			MainActivity main = TestApp.start();
			main.sendBroadcast(new Intent("me.belrinia.login.qq"));
			assertTrue(TestApp.waitFor(() -> "登录错误".equals(ShadowToast.getTextOfLatestToast()), 20000));
			assertFalse(main.isFinishing());
			// Resetting toasts makes the next wait see only the toast produced by the QQ button
			// below.
			ShadowToast.reset();

			ActivityUnlogin screen = Robolectric.buildActivity(ActivityUnlogin.class).setup().get();
			TestApp.idle();
			screen.findViewById(R.id.unlogin_qq).performClick();
			assertTrue(TestApp.waitFor(() -> "登录错误".equals(ShadowToast.getTextOfLatestToast()), 20000));
			assertFalse(screen.isFinishing());

			screen.findViewById(R.id.tab_2).performClick();
			TestApp.idle();
			((EditText) screen.findViewById(R.id.email_input)).setText("demo@belrinia.example");
			((EditText) screen.findViewById(R.id.password_input)).setText("demo1234");
			screen.findViewById(R.id.login_button).performClick();
			// Email login shows a dialog at once, which must close again within 10000 ms while the
			// screen stays open.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
			assertFalse(screen.isFinishing());

			// a login that the server fails shows its error without the progress
			TestApp.server().failing.add("dopost/login");
			screen.findViewById(R.id.login_button).performClick();
			// The dialog captured just after the click is the progress dialog; once a newer dialog
			// appears, the progress dialog must already be closed.
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != progress, 10000));
			assertFalse(progress.isShowing());
		} finally {
			TestApp.server().failing.remove("dopost/login");
			TestApp.server().garbled.remove("dopost/getSyncLogin");
			TestApp.server().garbled.remove("dopost/login");
			System.clearProperty("standin.qq.openid");
		}
		// Checked after cleanup: none of the attempts may have logged the user in.
		assertFalse(app().isLoggedIn());
	}
}
