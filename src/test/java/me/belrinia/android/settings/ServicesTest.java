/*
 * Exercises three parts of the app: the theme assets unpacked at start, BaseService's tracking of
 * connectivity broadcasts, and MusicService's playback driven by start intents. MusicService
 * receives intents built by music(), and its behaviour is seen only through the broadcasts
 * Robolectric records for the application, counted by count() and read by last(). Tracks are files
 * put in the test server's storage, and play() moves time forward while a condition is awaited.
 */
package me.belrinia.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import me.belrinia.android.BaseService;
import me.belrinia.android.TestApp;
import me.belrinia.android.data.MusicService;
import me.belrinia.android.service.AssertService;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@Test
	public void themeAssetsAreUnpackedAtTheAppStart() {
		TestApp.start();
		// Unpacking runs in AssertService, and the test waits up to 10 s for it to stop before
		// looking at the Theme folder in the cache directory.
		assertTrue(TestApp.waitFor(() -> !AssertService.isRunning(), 10000));
		File themes = new File(TestApp.app().getCacheDir(), "Theme");
		assertTrue(new File(themes, "MusicVideoAssets/Night/frame.ts").isFile());
		assertTrue(new File(themes, "Common/tail.mp4").isFile());
		assertTrue(new File(themes, "Empty").isDirectory());
	}

	@Test
	public void baseServiceFollowsTheNetworkState() {
		BaseService service = Robolectric.buildService(BaseService.class).create().startCommand(0, 1).get();
		// A connectivity broadcast makes the service store the current network info, here a
		// connected one.
		TestApp.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestApp.idle();
		assertTrue(BaseService.getNetworkInfo(service).isConnected());

		ConnectivityManager cm = (ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a second broadcast must leave the service holding null.
		shadowOf(cm).setActiveNetworkInfo(null);
		TestApp.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestApp.idle();
		assertNull(BaseService.getNetworkInfo(service));
	}

	private static int count(String action) {
		int n = 0;
		// Counts every recorded broadcast with this action, over the whole test so far.
		for (Intent i : shadowOf(TestApp.app()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				n++;
			}
		}
		return n;
	}

	private static Intent last(String action) {
		List<Intent> all = shadowOf(TestApp.app()).getBroadcastIntents();
		// Scans from the end, so the newest match is returned, or null if none was sent.
		for (int i = all.size() - 1; i >= 0; i--) {
			if (action.equals(all.get(i).getAction())) {
				return all.get(i);
			}
		}
		return null;
	}

	/** Lets the player's clock run (50 ms steps) while the download thread works. */
	private static boolean play(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		// The deadline is in real time. Each step advances the main looper by 50 ms and sleeps 10
		// ms so the download thread can run, and the condition is read once more at the end.
		while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
			TestApp.idleFor(50);
			Thread.sleep(10);
		}
		return condition.getAsBoolean();
	}

	private static Intent music(String path, int mode) {
		// Only mode differs between requests, and currentPosition 3 is echoed back in the progress
		// broadcasts.
		return new Intent(TestApp.app(), MusicService.class).putExtra("path", path).putExtra("currentPosition", 3)
				.putExtra("mode", mode);
	}

	@Test
	public void musicPlaysPausesOnRequestAndOnACallAndReportsItsPosition() throws Exception {
		// Granted before the service starts, since the ringing check at the end needs call state
		// to reach it.
		shadowOf(TestApp.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Every data source reports 60 s and no preparation delay, so the zero-filled track
		// prepares at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		String url = track();
		ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class, music(url, 0)).create()
				.startCommand(0, 1);

		// More than 20 progress broadcasts show playback under way, and their currentTime must
		// then keep rising.
		assertTrue(play(() -> count("me.belrinia.music_currenttime") > 20, 15000));
		Intent progress = last("me.belrinia.music_currenttime");
		assertEquals(3, progress.getIntExtra("currentPosition", -1));
		int earlier = progress.getIntExtra("currentTime", -1);
		assertTrue(play(() -> last("me.belrinia.music_currenttime").getIntExtra("currentTime", -1) > earlier, 15000));

		// Mode 2 sends one pause broadcast and halts progress: none arrives during 500 ms more.
		controller.withIntent(music(url, 2)).startCommand(0, 2);
		assertEquals(1, count("me.belrinia.music_pause"));
		int paused = count("me.belrinia.music_currenttime");
		TestApp.idleFor(500);
		assertEquals(paused, count("me.belrinia.music_currenttime"));

		// Mode 1 resumes, with more than five further progress broadcasts within 5 s.
		controller.withIntent(music(url, 1)).startCommand(0, 3);
		assertTrue(play(() -> count("me.belrinia.music_currenttime") > paused + 5, 5000));

		TelephonyManager phone = (TelephonyManager) TestApp.app().getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call halts progress like a pause and is not reported as completion.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		TestApp.idleFor(100);
		int ringing = count("me.belrinia.music_currenttime");
		TestApp.idleFor(500);
		assertEquals(ringing, count("me.belrinia.music_currenttime"));
		assertFalse(count("me.belrinia.music_completion") > 0);
	}

	/** A track of 40000 bytes on the backend's file storage, at its URL. */
	private static String track() throws IOException {
		// Each call adds a new uniquely named file of 40000 zero bytes, since the shadow player
		// takes its length from the media info.
		String name = "music-" + System.nanoTime() + ".m4a";
		try (FileOutputStream out = new FileOutputStream(new File(TestApp.server().storage, name))) {
			out.write(new byte[40000]);
		}
		return "http://photoapp.example/files/" + name;
	}

	@Test
	public void musicStopsPlaysAgainAndANewTrackTakesThePlayersPlace() throws Exception {
		shadowOf(TestApp.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer created is recorded in order, so players.get(i) is the i-th created.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		String url = track();
		// requests before any track leave the service running
		ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class, music(url, 2)).create()
				.startCommand(0, 1);
		// Modes 2 and 1 before any mode 0 produce no progress.
		controller.withIntent(music(url, 1)).startCommand(0, 2);
		assertEquals(0, count("me.belrinia.music_currenttime"));

		controller.withIntent(music(url, 0)).startCommand(0, 3);
		// the whole download replaces the first copy, which goes with its player
		assertTrue(play(() -> players.size() == 2 && count("me.belrinia.music_currenttime") > 5, 15000));
		File cache = TestApp.app().getCacheDir();
		assertFalse(new File(cache, "playingMedia0.dat").exists());
		assertTrue(new File(cache, "playingMedia1.dat").exists());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

		// stop, then play again: the player refuses calls in a wrong state as Android's does
		shadowOf(players.get(1)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// After mode 3 stops playback, mode 1 with invalid-state calls emulated must still bring
		// back more than five progress broadcasts within 5 s.
		controller.withIntent(music(url, 3)).startCommand(0, 4);
		int stopped = count("me.belrinia.music_currenttime");
		controller.withIntent(music(url, 1)).startCommand(0, 5);
		assertTrue(play(() -> count("me.belrinia.music_currenttime") > stopped + 5, 5000));

		// A new track releases the current player, and at two players per track the count reaches
		// 4, with the fourth playing.
		controller.withIntent(music(track(), 0)).startCommand(0, 6);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
		assertTrue(play(() -> players.size() == 4 && players.get(3).isPlaying(), 15000));
	}
}
