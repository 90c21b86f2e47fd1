/*
 * Each test makes a three-second joined clip in a new folder under the record directory, opens
 * ActivityMp4Editer on its path as an app-started activity, and waits until the theme row and the
 * filter row each hold three tiles. The tests then cover previewing and choosing a theme, encoding
 * through the editor menu item, recreating the activity, and the back dialog that keeps a draft.
 * Results are read from files beside the joined clip, using the ffmpeg and log helpers of
 * PreviewTest.
 */
package me.belrinia.android.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.Button;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.ui.ActivityMp4Editer;
import me.belrinia.android.widget.ThemeGroupLayout;
import tv.danmaku.ijk.media.widget.VideoView;
import unnamed.MediaStorage;
import unnamed.UploadInfoDao;

/** The old editor as the cameras open it with the joined video. */
@RunWith(RobolectricTestRunner.class)
public class OldEditorTest {
	/**
	 * joined is the input clip; edited is output_edit.mp4 in the same folder, where an encode
	 * lands, and its .jpg twin marks a finished encode.
	 */
	private String joined;
	private String edited;
	private ActivityController<ActivityMp4Editer> controller;
	private ActivityMp4Editer editor;
	private ThemeGroupLayout themes;

	@Before
	public void joinThenOpenEditor() throws Exception {
		// Boots the app through its splash, and the guide on a first boot, so the application and
		// the backend are up before the editor opens.
		TestApp.start();
		// The nanoTime suffix gives each run its own folder, so the .jpg listing in
		// backOffersADraft sees only this run's pictures.
		File dir = new File(MediaStorage.getRecordDir(), "cam" + System.nanoTime());
		joined = new File(dir, "output.mp4").getPath();
		Recordings.clip(joined, 3);
		// The editor works on its own copy of the joined video.
		edited = new File(dir, "output_edit.mp4").getPath();
		// The shadow player only knows durations registered this way, so the editor's temp copy
		// gets 3000 ms here; the draft row later names this file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, "output_edit_temp.mp4").getPath()),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		Intent intent = new Intent(TestApp.app(), ActivityMp4Editer.class);
		intent.putExtra("filePath", joined);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		TestApp.app().startActivity(intent);
		controller = TestApp.followController();
		editor = controller.get();
		themes = editor.findViewById(R.id.theme_group);
		ThemeGroupLayout filters = editor.findViewById(R.id.filter_group);
		// waitFor keeps running the looper for up to 20 s while the tiles load off the main
		// thread; both rows must reach three.
		assertTrue("tiles", TestApp.waitFor(() -> themes.getChildCount() == 3 && filters.getChildCount() == 3, 20000));
	}

	@Test
	public void showsTheThemesAndPreviewsTheVideo() {
		VideoView player = editor.findViewById(R.id.video_view);
		// Playback needs the looper clock to move, so passTime advances it with the wall clock for
		// up to 3 s.
		assertTrue(TestApp.passTime(player::isPlaying, 3000));
		themes.getChildAt(2).performClick();
		TestApp.idle();
		assertTrue(PreviewTest.marked(themes, 2));
		assertFalse(PreviewTest.marked(themes, 0));
		assertTrue(PreviewTest.lastLog("ffplay options").contains("Night/frame.ts"));
		editor.findViewById(R.id.layout_video).performClick();
		assertFalse(player.isPlaying());
	}

	@Test
	public void nextEncodesTheChosenThemeWithItsMusicOverTheMutedRecording() throws Exception {
		// Tile 1 with mute on: the output still has to be louder than -40 dB, so any sound comes
		// from the theme's music.
		themes.getChildAt(1).performClick();
		editor.findViewById(R.id.check_mute).performClick();
		TestApp.idle();
		shadowOf(editor).clickMenuItem(R.id.action_editor);
		File cover = new File(edited.replace(".mp4", ".jpg"));
		assertTrue(TestApp.passTime(cover::exists, 60000));
		String probe = TestApp.probe(new File(edited));
		assertTrue(probe, probe.contains("h264,480,480") && probe.contains("aac"));
		// red() averages the frame at 1 s; the theme must raise red by more than 16 of 255, with
		// the frame count unchanged.
		assertTrue(PreviewTest.red(edited) > PreviewTest.red(joined) + 16);
		assertEquals(PreviewTest.frames(joined), PreviewTest.frames(edited));
		assertTrue(PreviewTest.maxVolume(edited) > -40);
		// the editor stays open, and a second tap encodes again
		assertTrue(cover.delete());
		shadowOf(editor).clickMenuItem(R.id.action_editor);
		assertTrue(TestApp.passTime(cover::exists, 60000));
	}

	/** The editor recreated by the system (process restore): one editor, which shows the themes and still encodes. */
	@Test
	public void aRecreatedEditorStillEncodes() {
		// recreate() tears the activity down and rebuilds it from saved state; exactly one
		// fragment means the restored one was not added twice.
		editor = controller.recreate().get();
		assertEquals(1, editor.getSupportFragmentManager().getFragments().size());
		ThemeGroupLayout tiles = editor.findViewById(R.id.theme_group);
		assertTrue(TestApp.waitFor(() -> tiles.getChildCount() == 3, 20000));
		shadowOf(editor).clickMenuItem(R.id.action_editor);
		File cover = new File(edited.replace(".mp4", ".jpg"));
		assertTrue(TestApp.passTime(cover::exists, 60000));
	}

	@Test
	public void backOffersADraft() {
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestApp.idle();
		// The draft dialog reuses the ids select_audio and select_scene: the first carries the
		// reset text, the second keeps a draft and closes the editor.
		DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("dialog");
		assertNotNull(dialog);
		Button discard = dialog.getView().findViewById(R.id.select_audio);
		assertEquals(editor.getString(R.string.mp4editer_reset), discard.getText().toString());
		dialog.getView().findViewById(R.id.select_scene).performClick();
		TestApp.idle();
		assertTrue(editor.isFinishing());
		// The draft's picture is the first frame, saved beside the video.
		File[] pictures = new File(joined).getParentFile().listFiles((d, name) -> name.endsWith(".jpg"));
		assertEquals(1, pictures.length);
		String row = new UploadInfoDao(TestApp.app()).getJsonByImage(pictures[0].getPath());
		// The (?s) flag lets .* cross line breaks and \s* allows spacing, so the JSON row only
		// needs is_draft set to 1 anywhere.
		assertTrue(row, row.contains("output_edit_temp.mp4") && row.matches("(?s).*\"is_draft\"\\s*:\\s*1.*"));
	}
}
