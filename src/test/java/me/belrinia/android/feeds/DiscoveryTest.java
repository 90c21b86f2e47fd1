/*
 * Robolectric tests of the discovery page, reached through the content_tab_me tab of the main
 * screen, whose list rows hold Tag items. The first test posts four pins under one unique tag and
 * one pin under another. It then checks how many picture slots each row shows, and that a tap on
 * the bigger tag's row opens ActivityTag listing its four pins. The second test checks the record
 * button: it shows the login dialog while logged out, and starts VideoMediaRecorder after
 * TestApp.loggedIn.
 */
package me.belrinia.android.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.belrinia.android.MainActivity;
import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.domain.Tag;
import me.belrinia.android.fragments.DiscoveryFragment;
import me.belrinia.android.fragments.TagFragment;
import me.belrinia.android.ui.ActivityTag;
import me.belrinia.android.ui.VideoMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

	/**
	 * Scans the adapter's items, casting each to Tag, and returns the first index whose tag name
	 * equals name. It returns -1 while the adapter is null or no row matches, so it can be polled
	 * before the list has loaded.
	 */
	static int positionOfTag(ListView list, String name) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (((Tag) list.getAdapter().getItem(i)).getTag_name().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	static View discoveryView(MainActivity main) {
		// The discovery fragment is entry 1 of MainActivity.getFragments; its root view holds
		// discovery_list and discovery_record_btn.
		return ((DiscoveryFragment) MainActivity.getFragments(main).get(1)).getView();
	}

	@Test
	public void discoveryListsTagsWithUpToThreePicturesAndATapOpensTheTagsPins() {
		String name = TestApp.unique("tag");
		String small = TestApp.unique("one");
		long author = TestApp.user(name).getInfo().getUser_id();
		// Four pins share the tag, more than the three picture slots a row has, while small gets a
		// single pin so its row fills only the first slot.
		for (int i = 0; i < 4; i++) {
			TestApp.postPin(author, "#" + name + "# " + i);
		}
		TestApp.postPin(author, "#" + small + "#");
		MainActivity main = Feeds.startMain();
		Feeds.tapTab(main, R.id.content_tab_me);
		ListView list = (ListView) discoveryView(main).findViewById(R.id.discovery_list);
		assertTrue(TestApp.waitFor(() -> positionOfTag(list, name) >= 0, 10000));

		// A one-pin tag shows tag_pin1 and hides tag_pin2; the four-pin tag's row below reaches
		// tag_pin3.
		View row = Feeds.row(list, positionOfTag(list, small));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tag_pin1).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.tag_pin2).getVisibility());
		int position = positionOfTag(list, name);
		row = Feeds.row(list, position);
		assertEquals(name, ((TextView) row.findViewById(R.id.tag_name)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tag_pin3).getVisibility());

		// The click goes through the list's item listener with id 0. TestApp.follow then yields
		// the ActivityTag it started, whose title wraps the name in # signs.
		list.performItemClick(row, position, 0);
		ActivityTag tagScreen = TestApp.follow();
		assertEquals("#" + name + "#", tagScreen.getActionBar().getTitle().toString());
		TagFragment tagFragment = (TagFragment) tagScreen.getSupportFragmentManager().findFragmentById(R.id.container);
		assertTrue(TestApp.waitFor(() -> TagFragment.getPins(tagFragment) != null, 10000));
		// 4 is the number of pins posted under name, not the three pictures its row showed.
		assertEquals(4, ((ListView) tagFragment.getView().findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void recordButtonAsksForLoginWhenLoggedOutAndOpensTheRecorderWhenLoggedIn() {
		MainActivity main = Feeds.startMain();
		Feeds.tapTab(main, R.id.content_tab_me);
		View record = discoveryView(main).findViewById(R.id.discovery_record_btn);
		// idle lets the fragment transaction run, so findFragmentByTag can see the loginDialog.
		record.performClick();
		TestApp.idle();
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("loginDialog"));

		TestApp.loggedIn(TestApp.unique("rec"));
		// After the login the same button starts VideoMediaRecorder, read from the activity's
		// shadow.
		record.performClick();
		assertEquals(VideoMediaRecorder.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
