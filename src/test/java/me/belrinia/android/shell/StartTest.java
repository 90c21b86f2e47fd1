/*
 * Walks the app's start-up under Robolectric: the splash screen, its launcher shortcut broadcast,
 * the first-boot guide, and MainActivity with its tab bar, pager, back-key exit and popup menu.
 * Whether the guide and shortcut appear depends on the FirstBoot and FirstShortCut flags in the
 * "FirstPreferences" preferences, which the first test sees cleared and the second presets.
 * Screens are followed from one to the next with TestApp.follow, and TestApp.idleFor advances time
 * to check the splash delay.
 */
package me.belrinia.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import me.belrinia.android.HelloBelriNia;
import me.belrinia.android.MainActivity;
import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.fragments.DialogLoginFragment;
import me.belrinia.android.ui.ActivitySettings;
import me.belrinia.android.ui.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The app's start: splash, launcher shortcut, first-boot guide, main screen with its tabs, menu and exit. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Counts the INSTALL_SHORTCUT broadcasts the app has sent; zero means no shortcut was
	 * requested.
	 */
	private static long shortcutRequests() {
		return shadowOf(TestApp.app()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
	}

	@Test
	public void firstStartShowsGuideThenMainScreenWithThreeTabs() {
		TestApp.server();
		Activity splash = TestApp.launch().get();
		assertEquals(HelloBelriNia.class, splash.getClass());
		// The first broadcast is the shortcut request, and its shortcut intent points back at the
		// splash class.
		Intent shortcut = shadowOf(TestApp.app()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(HelloBelriNia.class.getName(),
				((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		// Splash delay: after 900 ms nothing has started, and after 100 ms more (1000 ms in all)
		// the splash has finished.
		TestApp.idleFor(900);
		assertNull(shadowOf(TestApp.app()).peekNextStartedActivity());
		TestApp.idleFor(100);
		assertTrue(splash.isFinishing());

		Welcome guide = TestApp.follow();
		ViewPager pages = guide.findViewById(R.id.pageviewer);
		assertEquals(3, pages.getAdapter().getCount());
		// On the third page (index 2), image_three shows sash and image_two shows sashgrey,
		// marking the current page.
		pages.setCurrentItem(2);
		TestApp.idle();
		assertEquals(R.drawable.sash, shadowOf(((ImageView) guide.findViewById(R.id.image_three)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.sashgrey, shadowOf(((ImageView) guide.findViewById(R.id.image_two)).getDrawable()).getCreatedFromResId());
		((View) Welcome.getStartImage(guide).getParent()).performClick();
		// Clicking the start image's parent ends the guide and writes FirstBoot false, so later
		// starts skip the guide.
		assertTrue(guide.isFinishing());
		assertFalse(guide.getSharedPreferences("FirstPreferences", 0).getBoolean("FirstBoot", true));

		MainActivity main = TestApp.follow();
		RadioGroup tabs = main.getActionBar().getCustomView().findViewById(R.id.tab_group);
		assertEquals(3, tabs.getChildCount());
		assertEquals("热门", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("广场", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals("朋友", ((TextView) tabs.getChildAt(2)).getText().toString());
		ViewPager pager = main.findViewById(R.id.central_viewpager);
		assertEquals(0, pager.getCurrentItem());
		((RadioButton) tabs.findViewById(R.id.content_tab_home)).performClick();
		TestApp.idle();
		// content_tab_home selects pager page 2, and the fragment at index 2 becomes visible.
		// Setting the pager to 1 checks content_tab_me, so pager and tabs stay in step in both
		// directions.
		assertEquals(2, pager.getCurrentItem());
		assertTrue(MainActivity.getFragments(main).get(2).isVisible());
		pager.setCurrentItem(1);
		TestApp.idle();
		assertEquals(R.id.content_tab_me, tabs.getCheckedRadioButtonId());
	}

	@Test
	public void laterStartSkipsGuideAndShortcut() {
		// FirstBoot false skips the guide, and FirstShortCut true skips the shortcut request.
		TestApp.app().getSharedPreferences("FirstPreferences", 0).edit()
				.putBoolean("FirstBoot", false).putBoolean("FirstShortCut", true).commit();
		assertTrue(TestApp.start() instanceof MainActivity);
		assertEquals(0, shortcutRequests());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		MainActivity main = TestApp.start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed with a toast and leaves the screen open; an immediate
		// second press finishes it.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(main.isFinishing());
	}

	@Test
	public void popupMenuOffersLoginWhenLoggedOutAndOpensScreens() {
		MainActivity main = TestApp.start();
		// While logged out, action_more opens a popup whose message and favorite rows are gone and
		// whose name row shows fixed text.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
		PopupWindow popup = shadowOf(TestApp.app()).getLatestPopupWindow();
		View menu = popup.getContentView();
		assertEquals(View.GONE, menu.findViewById(R.id.menu_message).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.menu_favorite).getVisibility());
		assertEquals("点击登录", ((TextView) menu.findViewById(R.id.user_name)).getText().toString());
		// Tapping menu_me while logged out closes the popup and opens the login dialog fragment.
		menu.findViewById(R.id.menu_me).performClick();
		TestApp.idle();
		assertFalse(popup.isShowing());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("loginDialog") instanceof DialogLoginFragment);

		// After logging in, a fresh popup shows the message row and the user's name, and
		// menu_setting starts ActivitySettings.
		TestApp.loggedIn("menu" + System.nanoTime());
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
		menu = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_message).getVisibility());
		assertTrue(((TextView) menu.findViewById(R.id.user_name)).getText().toString().startsWith("menu"));
		menu.findViewById(R.id.menu_setting).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(ActivitySettings.class.getName(), next.getComponent().getClassName());
	}
}
