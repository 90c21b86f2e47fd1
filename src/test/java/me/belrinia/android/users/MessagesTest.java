/*
 * Robolectric tests for the messages screen. They cover which server events become rows and in
 * what order, when a message is marked read on the server, pull-to-refresh, recovery after a
 * garbled reply, and recreation. Read flags are checked on the server through serverMessages.
 * backTo pauses and resumes the screen as the user would by leaving and coming back. Marking read
 * is expected only after a row was opened and the screen comes back.
 */
package me.belrinia.android.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.domain.Message;
import me.belrinia.android.domain.Messages;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.domain.UserInfomation;
import me.belrinia.android.ui.ActivityMessage;
import me.belrinia.android.ui.ActivityPin;
import me.belrinia.android.ui.ActivityUser;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Test
	public void messagesListOpensWhatEachRefersToAndMarksItRead() {
		String name = "ms" + System.nanoTime();
		String fan = "mf" + System.nanoTime();
		UserInfomation me = TestApp.user(name);
		UserInfomation f = TestApp.user(fan);
		Pin pin = TestApp.postPin(Screens.id(me), "mine");
		Screens.follow(f, me);
		// A comment and a like by the follower, together with the follow, give three messages.
		TestApp.call("dopost/commentAdd", Object.class, "user_id", "" + Screens.id(f), "pinId", "" + pin.getPin_id(), "text", "nice one");
		TestApp.call("dopost/pinLike", Object.class, "user_id", "" + Screens.id(f), "pinId", "" + pin.getPin_id(), "doLike", "like");
		TestApp.loggedIn(name);

		ActivityMessage screen = TestApp.fromMenu(R.id.menu_message);
		assertEquals("消息", screen.getActionBar().getTitle());
		// Rows come newest first: the like, then the comment, then the follow.
		ListView list = Screens.loadedList(screen, R.id.list, 3);
		assertEquals("喜欢了你的宝宝", Screens.text(list.getChildAt(0), R.id.content));
		assertEquals("nice one", Screens.text(list.getChildAt(1), R.id.content));
		assertEquals("关注了你", Screens.text(list.getChildAt(2), R.id.content));
		// The follow row has no pin, so its pin image is GONE, while the like row starts with its
		// unread dot showing.
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.pin_image).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.unread_dot).getVisibility());

		// coming back without having opened a row marks nothing read
		backTo(screen);
		// Idles 300 ms with a condition that never holds, giving any marking request time to reach
		// the server before the check.
		TestApp.waitFor(() -> false, 300);
		assertEquals(0, serverMessages(me).get(0).getIsview());

		ActivityPin opened = Screens.tapRow(list, 0);
		// Opening the like row starts the pin screen with that pin serialized in its intent.
		assertEquals(pin.getPin_id(), ((Pin) opened.getIntent().getSerializableExtra("pin")).getPin_id());
		backTo(screen);
		// After returning from the opened row, the server shows the message as read within 5000
		// ms.
		assertTrue(TestApp.waitFor(() -> serverMessages(me).get(0).getIsview() == 1, 5000));
		Screens.layout(screen);
		// Laying out again redraws the row, so its unread dot is now GONE, while the message at
		// index 1 stays unread.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.unread_dot).getVisibility());
		assertEquals(0, serverMessages(me).get(1).getIsview());

		// Touching the follow row starts the follower's profile; the intent is read from the
		// application shadow.
		TestApp.touchRow(list, 2, 0);
		Intent user = shadowOf(TestApp.app()).getNextStartedActivity();
		assertEquals(ActivityUser.class.getName(), user.getComponent().getClassName());
		assertEquals(fan, user.getStringExtra("userName"));
	}

	@Test
	public void pullingTheListDownLoadsNewMessages() {
		String name = "mp" + System.nanoTime();
		UserInfomation me = TestApp.loggedIn(name);
		ActivityMessage screen = TestApp.fromMenu(R.id.menu_message);
		ListView list = (ListView) screen.findViewById(R.id.list);
		assertTrue(TestApp.waitFor(() -> list.getAdapter() != null, 5000));
		// A new user has no messages.
		assertEquals(0, list.getAdapter().getCount());

		// This follow is made after the first load, so it only appears once the list is pulled.
		// The layout before the pull gives the refresh layout a size.
		Screens.follow(TestApp.user("mq" + System.nanoTime()), me);
		Screens.layout(screen);
		TestApp.pull(screen.findViewById(R.id.layout_refresh));
		assertTrue(TestApp.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
	}

	@Test
	public void aGarbledReplyStopsTheRefreshAndTheListLoadsLater() {
		UserInfomation me = TestApp.loggedIn("mg" + System.nanoTime());
		Screens.follow(TestApp.user("mh" + System.nanoTime()), me);
		// The first load gets a garbled reply. The route is taken out in finally before the pull.
		TestApp.server().garbled.add("baby/getMessage");
		ActivityMessage screen;
		try {
			screen = TestApp.fromMenu(R.id.menu_message);
			// Waits 1000 ms with a condition that never holds, so the garbled reply is handled
			// before the checks.
			TestApp.waitFor(() -> false, 1000);
		} finally {
			TestApp.server().garbled.remove("baby/getMessage");
		}
		ListView list = (ListView) screen.findViewById(R.id.list);
		// The screen stays open and has no adapter after the garbled reply.
		assertFalse(screen.isFinishing());
		assertNull(list.getAdapter());

		Screens.layout(screen);
		TestApp.pull(screen.findViewById(R.id.layout_refresh));
		// The pull starts a fresh load, which now succeeds with the one follow message.
		assertTrue(TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000));
	}

	@Test
	public void aRecreatedMessagesScreenShowsItsListOnce() {
		UserInfomation me = TestApp.loggedIn("mr" + System.nanoTime());
		Screens.follow(TestApp.user("ms" + System.nanoTime()), me);
		ActivityController<ActivityMessage> screen = TestApp.fromMenuController(R.id.menu_message);
		screen.recreate();
		assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
		// After recreation the single fragment shows the follow message once.
		ListView list = Screens.loadedList(screen.get(), R.id.list, 1);
		assertEquals("关注了你", Screens.text(list.getChildAt(0), R.id.content));
	}

	/** The screen goes to the background and comes back, as after another screen on top. */
	private static void backTo(ActivityMessage screen) {
		// Pause and then resume go through the instrumentation, followed by TestApp.idle() before
		// returning.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		TestApp.idle();
	}

	/**
	 * Reads the user's messages straight from the server through baby/getMessage, so read flags
	 * are checked where they are stored.
	 */
	private static java.util.List<Message> serverMessages(UserInfomation me) {
		return TestApp.call("baby/getMessage", Messages.class, "userId", "" + Screens.id(me)).getInfo();
	}
}
