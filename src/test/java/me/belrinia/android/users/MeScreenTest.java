/*
 * Robolectric tests for the Me screen: the counts in its header, the icons for linked accounts,
 * the intents its count labels start, and that recreation keeps a single fragment. Data is created
 * on the test server before login. Started intents are read from the application shadow instead of
 * being launched.
 */
package me.belrinia.android.users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.domain.UserBind;
import me.belrinia.android.domain.UserInfomation;
import me.belrinia.android.ui.ActivityMe;
import me.belrinia.android.ui.ActivityUser;
import me.belrinia.android.ui.ActivityUserBoard;
import me.belrinia.android.ui.ActivityUsers;

@RunWith(RobolectricTestRunner.class)
public class MeScreenTest {

	@Test
	public void meScreenShowsOwnCountsAndOpensEachEntry() {
		String name = "me" + System.nanoTime();
		UserInfomation me = TestApp.user(name);
		UserInfomation fan = TestApp.user("fan" + System.nanoTime());
		// Two pins, one follower and one board give distinct counts, so a label wired to the wrong
		// count fails its assertion.
		TestApp.postPin(Screens.id(me), "first");
		TestApp.postPin(Screens.id(me), "second");
		Screens.follow(fan, me);
		TestApp.call("dopost/boardAdd", Object.class, "user_id", "" + Screens.id(me), "board_name", "trip");
		TestApp.loggedIn(name);

		ActivityMe screen = TestApp.fromMenu(R.id.menu_me);
		assertEquals(name, Screens.text(screen, R.id.name));
		assertEquals("视频 2", Screens.text(screen, R.id.pin_count));
		assertEquals("相册 1", Screens.text(screen, R.id.board_count));
		assertEquals("关注 0", Screens.text(screen, R.id.following_count));
		assertEquals("粉丝 1", Screens.text(screen, R.id.follower_count));
		// A new user's cache size label reads 0.
		assertEquals("0", Screens.text(screen, R.id.cache_size));
		// a QQ login is a bound tqq account
		assertEquals(R.drawable.bind_tqq_notbinding, drawableOf(screen, R.id.tqq_icon));
		// With no bindings saved, weibo shows its not-bound icon.
		assertEquals(R.drawable.bind_weibo_unbinded, drawableOf(screen, R.id.weibo_icon));

		screen.findViewById(R.id.pin_count).performClick();
		// getNextStartedActivity returns the started intents in order and consumes each one, so
		// every click is checked against its own intent.
		Intent pins = shadowOf(TestApp.app()).getNextStartedActivity();
		assertEquals(ActivityUser.class.getName(), pins.getComponent().getClassName());
		assertEquals(name, pins.getStringExtra("userName"));
		screen.findViewById(R.id.board_count).performClick();
		Intent boards = shadowOf(TestApp.app()).getNextStartedActivity();
		assertEquals(ActivityUserBoard.class.getName(), boards.getComponent().getClassName());
		// boardType 1 is the extra for the user's own album.
		assertEquals(1, boards.getIntExtra("boardType", -1));
		screen.findViewById(R.id.following_count).performClick();
		Intent following = shadowOf(TestApp.app()).getNextStartedActivity();
		assertEquals(ActivityUsers.class.getName(), following.getComponent().getClassName());
		// userType 1 opens the following list, keyed by the user's id as uid.
		assertEquals(1, following.getIntExtra("userType", -1));
		assertEquals(Screens.id(me), following.getLongExtra("uid", 0));
		screen.findViewById(R.id.follower_count).performClick();
		// The follower label starts the same screen with userType 2.
		assertEquals(2, shadowOf(TestApp.app()).getNextStartedActivity().getIntExtra("userType", -1));
	}

	@Test
	public void everyBoundAccountShowsBoundNotOnlyTheLast() {
		UserInfomation me = TestApp.loggedIn("both" + System.nanoTime());
		UserBind weibo = new UserBind();
		weibo.setService_name("weibo");
		UserBind tqq = new UserBind();
		tqq.setService_name("tqq");
		// Two bindings in one list: weibo must show as bound even though tqq comes after it.
		me.getInfo().setBindings(Arrays.asList(weibo, tqq));
		((BelriniaApplication) TestApp.app()).saveLoginInfo("login_self", "", "", 0, me);

		ActivityMe screen = TestApp.fromMenu(R.id.menu_me);
		assertEquals(R.drawable.bind_weibo_nohover, drawableOf(screen, R.id.weibo_icon));
		assertEquals(R.drawable.bind_tqq_notbinding, drawableOf(screen, R.id.tqq_icon));
	}

	@Test
	public void aRecreatedMeScreenShowsTheUserOnce() {
		String name = "mere" + System.nanoTime();
		TestApp.loggedIn(name);
		ActivityController<ActivityMe> screen = TestApp.fromMenuController(R.id.menu_me);
		screen.recreate();
		// One fragment after recreation means the restored fragment is reused, not duplicated, and
		// the name is shown once.
		assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
		assertEquals(name, Screens.text(screen.get(), R.id.name));
	}

	/**
	 * Returns the resource id that the ImageView's drawable was created from, as recorded by
	 * Robolectric's drawable shadow.
	 */
	private static int drawableOf(ActivityMe screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
