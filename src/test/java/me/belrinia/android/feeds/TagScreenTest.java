/*
 * Robolectric tests of ActivityTag started straight from an intent rather than from a feed. The
 * first test creates a board with dopost/boardAdd and adds pins to it through dopost/pinAdd,
 * reusing the image key of a pin posted outside the board. It then checks the title, the list, a
 * pull that shows a later pin, and a tap that starts the pin screen. The second opens a topic by
 * name, recreates the activity, and checks that the one TagFragment lists the tag again and keeps
 * its rows when a pull gets a garbled reply.
 */
package me.belrinia.android.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.domain.Pins;
import me.belrinia.android.fragments.TagFragment;
import me.belrinia.android.ui.ActivityTag;

@RunWith(RobolectricTestRunner.class)
public class TagScreenTest {

	@Test
	public void boardScreenListsTheBoardsPinsUnderItsBareTitle() {
		long me = TestApp.loggedIn(TestApp.unique("board")).getInfo().getUser_id();
		String title = TestApp.unique("旅行");
		// boardId stays 0 if no board in the reply has this title. The reply lists boards under
		// info, and the loop picks the new one by its unique title.
		long boardId = 0;
		for (JsonElement b : TestApp.call("dopost/boardAdd", JsonObject.class, "user_id", String.valueOf(me),
				"board_name", title).getAsJsonArray("info")) {
			if (b.getAsJsonObject().get("title").getAsString().equals(title)) {
				boardId = b.getAsJsonObject().get("board_id").getAsLong();
			}
		}
		// This pin is not on the board and must not be listed; its image key is reused for the
		// board's pins.
		Pin loose = TestApp.postPin(me, "not on the board");
		Pin onBoard = TestApp.call("dopost/pinAdd", Pins.class, "uid", String.valueOf(me), "board_id",
				String.valueOf(boardId), "file_image_name", loose.getFile().getKey(), "raw_text", "on the board")
				.getInfo().get(0);

		// as the user's board list opens it
		Intent intent = new Intent(TestApp.app(), ActivityTag.class).putExtra("tagType", 1)
				.putExtra("tag_id", boardId).putExtra("tag", title);
		// tagType 1 with tag_id opens a board; its title is the bare board name, without the #
		// signs a topic's title gets.
		ActivityTag screen = Robolectric.buildActivity(ActivityTag.class, intent).setup().get();
		assertEquals(title, screen.getActionBar().getTitle().toString());
		TagFragment fragment = (TagFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
		ListView list = (ListView) fragment.getView().findViewById(R.id.list);
		assertTrue(TestApp.waitFor(() -> Feeds.shows(list, onBoard.getPin_id()), 10000));
		// Exactly one row: the loose pin is left out.
		assertEquals(1, list.getAdapter().getCount());

		// a pull shows what was added meanwhile, and a tap opens the pin of the new list
		Pin added = TestApp.call("dopost/pinAdd", Pins.class, "uid", String.valueOf(me), "board_id",
				String.valueOf(boardId), "file_image_name", loose.getFile().getKey(), "raw_text", "added later")
				.getInfo().get(0);
		TestApp.pull(TagFragment.getPullToRefreshLayout(fragment));
		assertTrue(TestApp.waitFor(() -> Feeds.shows(list, added.getPin_id()), 10000));
		int position = Feeds.positionOf(list, added.getPin_id());
		list.performItemClick(Feeds.row(list, position), position, 0);
		// The tap starts an activity carrying the Pin as its pin extra, and that pin must be the
		// one added after the first load.
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(added.getPin_id(), ((Pin) opened.getSerializableExtra("pin")).getPin_id());
	}

	@Test
	public void aRecreatedTagScreenListsTheTagAgainAndKeepsItWhenAReplyIsNotCipherText() {
		String name = TestApp.unique("tag");
		Pin pin = TestApp.postPin(TestApp.user(name).getInfo().getUser_id(), "#" + name + "#");
		// as a topic in a pin's text opens it
		ActivityController<ActivityTag> screen = Robolectric.buildActivity(ActivityTag.class,
				new Intent(TestApp.app(), ActivityTag.class).putExtra("tag", name)).setup();
		// Opened with only the tag extra, the list is found straight from the activity by
		// R.id.list.
		assertTrue(TestApp.waitFor(() -> Feeds.shows((ListView) screen.get().findViewById(R.id.list), pin.getPin_id()), 10000));
		// the system recreates the screen after its process was ended
		screen.recreate();
		// Exactly one fragment after recreation: the restored TagFragment, with no second one
		// added beside it.
		assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
		TagFragment fragment = (TagFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.container);
		// The fragment and list are taken from screen.get(), which now returns the recreated
		// activity.
		ListView list = (ListView) fragment.getView().findViewById(R.id.list);
		assertTrue(TestApp.waitFor(() -> Feeds.shows(list, pin.getPin_id()), 10000));

		TestApp.server().garbled.add("baby/getTagPins");
		try {
			TestApp.pull(TagFragment.getPullToRefreshLayout(fragment));
			assertTrue(TestApp.waitFor(() -> Feeds.answeredGarbled(fragment), 10000));
			// The row shown before the garbled reply is still listed.
			assertTrue(Feeds.shows(list, pin.getPin_id()));
		} finally {
			TestApp.server().garbled.remove("baby/getTagPins");
		}
	}
}
