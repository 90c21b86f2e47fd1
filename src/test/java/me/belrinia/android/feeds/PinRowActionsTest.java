/*
 * Robolectric tests of the actions in a friends-page pin row. The like tests cover like and
 * unlike, with the server's state read back through TestApp.call, a like on a pin deleted on the
 * server, and a like whose reply is garbled. Others check taps on the author avatar, the liker
 * avatars and the options button, and a topic in the pin text that opens the tag screen. Each test
 * starts from friendsPage, which opens the friends tab and waits until every given pin is listed.
 */
package me.belrinia.android.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.belrinia.android.MainActivity;
import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.domain.Pins;
import me.belrinia.android.domain.PostMessage;
import me.belrinia.android.domain.UserInfo;
import me.belrinia.android.fragments.TagFragment;
import me.belrinia.android.ui.ActivityTag;
import me.belrinia.android.ui.ActivityUser;
import me.belrinia.android.ui.ActivityUsers;
import unnamed.PinAdapter;
import unnamed.ShareDialog;

/** The actions in a pin row of the Friends page (PinAdapter, also used by the tag screen). */
@RunWith(RobolectricTestRunner.class)
public class PinRowActionsTest {

	/** The pin as the server has it now, seen by the user. */
	static Pin onServer(long viewer, long pinId) {
		// Reads the home feed as viewer sees it straight from the backend and returns the pin with
		// that id, or null. The waits below call getLiked and getLike_count on the result.
		for (Pin p : TestApp.call("baby/getAllPins", Pins.class, "type", "home", "userId", String.valueOf(viewer)).getInfo()) {
			if (p.getPin_id() == pinId) {
				return p;
			}
		}
		return null;
	}

	static Pin shown(ListView list, long pinId) {
		// Returns the Pin the adapter holds, so the tests see the count the row changed locally
		// before any reply.
		return (Pin) list.getAdapter().getItem(Feeds.positionOf(list, pinId));
	}

	static TextView likeButton(ListView list, long pinId) {
		// Goes through Feeds.row, which scrolls the row into view, then takes the like count view,
		// which the tests tap as the like button.
		return (TextView) Feeds.row(list, Feeds.positionOf(list, pinId)).findViewById(R.id.pin_entry_like_count);
	}

	static ListView friendsPage(long... pinIds) {
		MainActivity main = Feeds.startMain();
		Feeds.tapTab(main, R.id.content_tab_home);
		ListView list = HomeFeedTest.friendsList(main);
		for (long id : pinIds) {
			// The lambda can capture id because each loop variable is effectively final.
			assertTrue(TestApp.waitFor(() -> Feeds.shows(list, id), 10000));
		}
		return list;
	}

	@Test
	public void likeAndUnlikeReachTheServerAndARefusedLikeIsRevertedWithTheServersWords() {
		long me = TestApp.loggedIn(TestApp.unique("liker")).getInfo().getUser_id();
		Pin pin = TestApp.postPin(me, "like me");
		Pin gone = TestApp.postPin(me, "deleted meanwhile");
		ListView list = friendsPage(pin.getPin_id(), gone.getPin_id());

		likeButton(list, pin.getPin_id()).performClick();
		// The count rises at the tap, before the server has answered.
		assertEquals(1, shown(list, pin.getPin_id()).getLike_count());
		assertTrue(TestApp.waitFor(() -> onServer(me, pin.getPin_id()).getLiked() == 1, 10000));
		likeButton(list, pin.getPin_id()).performClick();
		// The unlike takes the server's count from 1 back to 0.
		assertTrue(TestApp.waitFor(() -> onServer(me, pin.getPin_id()).getLike_count() == 0, 10000));
		// the user looks at the list a moment: the reply reaches the row before the next tap
		TestApp.passTime(() -> false, 300);
		assertEquals(list.getContext().getString(R.string.pin_action_like),
				likeButton(list, pin.getPin_id()).getText().toString());

		// The pin is deleted on the server only; the list still shows it and its like button.
		TestApp.call("dopost/pinDel", PostMessage.class, "user_id", String.valueOf(me), "pinid",
				String.valueOf(gone.getPin_id()));
		likeButton(list, gone.getPin_id()).performClick();
		// at once, before the server answers
		assertEquals(1, shown(list, gone.getPin_id()).getLike_count());
		// The refused like brings the expected toast, and the row's text goes back to the plain
		// like label.
		assertTrue(TestApp.waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(list.getContext().getString(R.string.pin_action_like),
				likeButton(list, gone.getPin_id()).getText().toString());

		// a reply that is not cipher text leaves the row as the tap left it
		TestApp.server().garbled.add("dopost/pinLike");
		try {
			likeButton(list, pin.getPin_id()).performClick();
			// The adapter keeps the last reply text it received; the check on it matches the one
			// Feeds.answeredGarbled makes on fragments.
			PinAdapter adapter = (PinAdapter) list.getAdapter();
			assertTrue(TestApp.waitFor(() -> adapter.getResponse().contains("Fatal error"), 10000));
			// The pin was unliked, so this tap raised the count from 0 to 1, and the garbled reply
			// leaves it there.
			assertEquals(1, shown(list, pin.getPin_id()).getLike_count());
		} finally {
			TestApp.server().garbled.remove("dopost/pinLike");
		}
	}

	@Test
	public void rowOpensTheAuthorTheLikersAndTheShareDialog() {
		UserInfo author = TestApp.loggedIn(TestApp.unique("author")).getInfo();
		Pin pin = TestApp.postPin(author.getUser_id(), "liked by a friend");
		long friend = TestApp.user(TestApp.unique("friend")).getInfo().getUser_id();
		// The friend's like is made on the server before the list loads, so the row arrives with
		// one liker and like_user_avatars visible.
		TestApp.call("dopost/pinLike", PostMessage.class, "user_id", String.valueOf(friend), "pinId",
				String.valueOf(pin.getPin_id()), "doLike", "like");
		ListView list = friendsPage(pin.getPin_id());
		View row = Feeds.row(list, Feeds.positionOf(list, pin.getPin_id()));

		row.findViewById(R.id.user_entry_avatar).performClick();
		// The intents started by the row are read from the application's shadow.
		Intent profile = shadowOf(TestApp.app()).getNextStartedActivity();
		assertEquals(ActivityUser.class.getName(), profile.getComponent().getClassName());
		assertEquals(author.getUsername(), profile.getStringExtra("userName"));

		View likers = row.findViewById(R.id.like_user_avatars);
		assertEquals(View.VISIBLE, likers.getVisibility());
		likers.performClick();
		Intent users = shadowOf(TestApp.app()).getNextStartedActivity();
		assertEquals(ActivityUsers.class.getName(), users.getComponent().getClassName());
		assertEquals(pin.getPin_id(), users.getLongExtra("pinId", 0));
		// like_count 1 is the friend's like made above.
		assertEquals(1, users.getLongExtra("like_count", 0));

		row.findViewById(R.id.pin_entry_options).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aTopicInThePinTextOpensThatTagsPins() {
		long me = TestApp.loggedIn(TestApp.unique("topic")).getInfo().getUser_id();
		String topic = TestApp.unique("话题");
		Pin pin = TestApp.postPin(me, "看 #" + topic + "# 吧");
		ListView list = friendsPage(pin.getPin_id());
		TextView text = (TextView) Feeds.row(list, Feeds.positionOf(list, pin.getPin_id())).findViewById(R.id.pin_entry_text);
		Spanned spanned = (Spanned) text.getText();
		ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
		assertEquals(1, spans.length);
		// The one clickable span covers exactly #topic#, with both # signs. Clicking it opens the
		// tag screen, whose list must then contain the pin.
		assertEquals("#" + topic + "#", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
		spans[0].onClick(text);
		ActivityTag tagScreen = TestApp.follow();
		TagFragment fragment = (TagFragment) tagScreen.getSupportFragmentManager().findFragmentById(R.id.container);
		assertTrue(TestApp.waitFor(() -> Feeds.shows((ListView) fragment.getView().findViewById(R.id.list), pin.getPin_id()), 10000));
	}
}
