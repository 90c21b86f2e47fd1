/*
 * A Robolectric test of MergeTest. It writes two 2-second clips with Recordings.clip into a fresh
 * cache directory and starts the activity with their paths as the videos extra and the directory
 * as file. It checks that the frame strip sits below the action bar and gets at least 4 frames
 * with images, and that output.mp4 in the directory lasts about 4000 ms.
 */
package me.belrinia.android.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.editing.Recordings;
import me.belrinia.android.users.Screens;
import me.belrinia.android.utils.FFmpegMediaMetadataRetriever;
import me.belrinia.android.video.MergeTest;

/** MergeTest, started by its intent, merges its videos and shows their frames on its strip. */
@RunWith(RobolectricTestRunner.class)
public class MergeScreenTest {

	@Test
	public void showsTheFrameStripAndMerges() throws Exception {
		// the list of videos is written only to a storage card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// System.nanoTime gives each run its own directory, so clips or an output.mp4 from an
		// earlier run do not carry over.
		File dir = new File(TestApp.app().getCacheDir(), "merge" + System.nanoTime());
		ArrayList<String> videos = new ArrayList<>();
		for (String name : new String[] { "01.mp4", "02.mp4" }) {
			videos.add(new File(dir, name).getPath());
			// Each clip is written right after its path is added; 2 is its length in seconds,
			// which the 4 s total below relies on.
			Recordings.clip(videos.get(videos.size() - 1), 2);
		}
		Intent intent = new Intent(TestApp.app(), MergeTest.class).putStringArrayListExtra("videos", videos)
				.putExtra("file", dir.getPath());
		MergeTest screen = Robolectric.buildActivity(MergeTest.class, intent).setup().get();
		// The strip is the first child of the videoView container.
		ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.videoView)).getChildAt(0);
		// the strip lies below the action bar
		Screens.layout(screen);
		// The action bar container is looked up by its framework id name through the system
		// resources.
		View bar = screen.getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
		int[] barAt = new int[2], stripAt = new int[2];
		bar.getLocationInWindow(barAt);
		strip.getLocationInWindow(stripAt);
		// On failure the message shows both y values; the strip's top must be at or below the
		// bar's bottom, and the bar must have a height.
		assertTrue(stripAt[1] + " < " + (barAt[1] + bar.getHeight()), bar.getHeight() > 0 && stripAt[1] >= barAt[1] + bar.getHeight());
		// a frame a second of the 4 s that the two videos make, then loading ends
		assertTrue(TestApp.waitFor(() -> MergeTest.getPosition(screen) > 4000, 60000));
		// Two 2 s clips at one frame a second give at least 4 frames.
		assertTrue("frames: " + strip.getChildCount(), strip.getChildCount() >= 4);
		for (int i = 0; i < strip.getChildCount(); i++) {
			assertNotNull(((ImageView) strip.getChildAt(i).findViewById(R.id.add_photo_image)).getDrawable());
		}
		FFmpegMediaMetadataRetriever merged = new FFmpegMediaMetadataRetriever();
		merged.setDataSource(new File(dir, "output.mp4").getPath());
		String length = merged.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION);
		assertNotNull(length);
		// A 200 ms delta lets the merged length differ a little from 4000 ms.
		assertEquals(4000, Long.parseLong(length), 200);
	}
}
