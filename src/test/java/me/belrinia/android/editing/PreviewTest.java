/*
 * Each test records a three-second MediaObject, opens VideoMediaPreview as the recorder hands it
 * over, and waits until the theme row and the filter row each show three tiles. The tests then
 * check which tile is marked and which options reach the player log, the encode with its progress
 * percents up to the publish screen, the gallery setting, mute, and the discard dialog. The static
 * helpers at the end are shared with OldEditorTest: marked reads a tile's mark, lastLog scans the
 * VideoView log, and maxVolume, frames and red run ffmpeg or ffprobe and parse their text or
 * bytes.
 */
package me.belrinia.android.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.ui.ActivityPublish;
import me.belrinia.android.ui.VideoMediaPreview;
import me.belrinia.android.video.MediaObject;
import me.belrinia.android.widget.ThemeGroupLayout;
import unnamed.UploadInfoDao;

/** The preview screen after a recording: themes, filters, mute, encode and publish, discard. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
	/**
	 * The recording whose paths, chosen theme and saved row the tests check.
	 */
	private MediaObject recording;
	private VideoMediaPreview preview;
	private ThemeGroupLayout themes;
	private ThemeGroupLayout filters;

	@Before
	public void recordThenOpenPreview() throws Exception {
		TestApp.start();
		recording = Recordings.record(3);
		preview = Recordings.openPreview(recording, VideoMediaPreview.class);
		themes = preview.findViewById(R.id.theme_group_first);
		filters = preview.findViewById(R.id.theme_group_second);
		// Up to 20 s of looper runs while the tiles load; both rows need all three.
		assertTrue("tiles", TestApp.waitFor(() -> themes.getChildCount() == 3 && filters.getChildCount() == 3, 20000));
	}

	@Test
	public void tilesComeFromTheUnpackedThemesAndChoosingOneMarksAndPreviewsIt() {
		assertEquals("阳光", ((TextView) themes.getChildAt(1).findViewById(R.id.theme_name)).getText().toString());
		assertEquals("黑白", ((TextView) filters.getChildAt(1).findViewById(R.id.theme_name)).getText().toString());
		// On load the first theme tile is the one marked.
		assertTrue(marked(themes, 0));

		themes.getChildAt(1).performClick();
		TestApp.idle();
		assertTrue(marked(themes, 1));
		assertFalse(marked(themes, 0));
		assertTrue(marked(filters, 0));
		// lastLog returns the latest matching message, so it reflects the tap just made.
		String options = lastLog("ffplay options");
		assertTrue(options, options.contains("MusicVideoAssets/Sunny/frame.ts"));
		assertTrue(options, options.contains("Sunny/music.m4a"));
		assertEquals("Sunny", recording.mThemeObject.name);
		// Tapping the chosen theme again leaves the preview as it is.
		int opened = ShadowLog.getLogsForTag("VideoView").size();
		themes.getChildAt(1).performClick();
		assertEquals(opened, ShadowLog.getLogsForTag("VideoView").size());

		filters.getChildAt(1).performClick();
		TestApp.idle();
		assertTrue(marked(filters, 1));
		assertFalse(marked(filters, 0));
		// Changing the filter keeps the theme mark, and the filter's name is stored in
		// mThemeObject.mimeType.
		assertTrue(marked(themes, 1));
		assertEquals("Gray", recording.mThemeObject.mimeType);

		preview.findViewById(R.id.mute_checkbox).performClick();
		TestApp.idle();
		// Muting shows a toast and the player is reopened with volume=0.0.
		assertNotNull(ShadowToast.getLatestToast());
		assertTrue(lastLog("ffplay options").contains("volume=0.0"));
	}

	@Test
	public void nextEncodesTheThemeShowsProgressKeepsTheRowAndOpensPublish() throws Exception {
		themes.getChildAt(1).performClick();
		TestApp.idle();
		preview.findViewById(R.id.next_btn).performClick();
		// A TreeSet keeps each distinct percent once; the test only needs at least one.
		TreeSet<Integer> percents = new TreeSet<>();
		Pattern percent = Pattern.compile("(\\d+)%");
		Intent next = null;
		// Each round advances the looper 200 ms, reads the progress text, then takes the next
		// started activity, for up to 60 s; getNextStartedActivity removes the intent, so the loop
		// stops as soon as one arrives.
		long end = System.currentTimeMillis() + 60000;
		while (next == null && System.currentTimeMillis() < end) {
			TestApp.idleFor(200);
			if (preview.mProgressDialog != null) {
				// String.valueOf turns a null message into "null", which finds no percent.
				Matcher m = percent.matcher(String.valueOf(shadowOf(preview.mProgressDialog).getMessage()));
				if (m.find()) {
					percents.add(Integer.valueOf(m.group(1)));
				}
			}
			next = shadowOf(TestApp.app()).getNextStartedActivity();
			Thread.sleep(50);
		}
		assertNotNull("publish screen", next);
		assertEquals(ActivityPublish.class.getName(), next.getComponent().getClassName());
		assertFalse("progress shown", percents.isEmpty());

		String output = recording.getOutputVideoPath();
		String cover = output.replace(".mp4", ".jpg");
		assertEquals(cover, next.getStringExtra("imagePath"));
		assertEquals(480, BitmapFactory.decodeFile(cover).getWidth());
		String probe = TestApp.probe(new File(output));
		assertTrue(probe, probe.contains("h264,480,480") && probe.contains("aac"));
		// The theme's overlay (a warm tint) is added onto every frame, and the recording's frames stay.
		assertTrue(red(output) > red(recording.getOutputTempVideoPath()) + 16);
		assertEquals(frames(recording.getOutputTempVideoPath()), frames(output));
		// The row is found by its cover path; is_draft 0 marks a finished encode, where the draft
		// in OldEditorTest has 1.
		String row = new UploadInfoDao(TestApp.app()).getJsonByImage(cover);
		assertTrue(row, row.contains(output) && row.contains(recording.getObjectFilePath()));
		assertTrue(row, row.matches("(?s).*\"is_draft\"\\s*:\\s*0.*"));
		// The gallery copy keeps the output's file name under the public DCIM folder.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), new File(output).getName());
		assertTrue("saved to the gallery", saved.length() > 0);
		assertTrue(preview.isFinishing());
	}

	@Test
	public void processedVideoStaysOutOfTheGalleryWhenTheSettingIsOff() {
		// With the setting off the output is still written, but no DCIM copy may appear.
		TestApp.app().getSharedPreferences("accounts", Context.MODE_PRIVATE).edit().putBoolean("setting_save_processed_mp4", false).commit();
		preview.findViewById(R.id.next_btn).performClick();
		// peekNextStartedActivity leaves the intent queued; the wait only needs its arrival.
		assertTrue(TestApp.passTime(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null, 60000));
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), new File(recording.getOutputVideoPath()).getName());
		assertTrue(new File(recording.getOutputVideoPath()).length() > 0);
		assertFalse(saved.exists());
	}

	@Test
	public void muteSilencesTheRecordingInTheFinalVideo() throws Exception {
		// The first tile (no theme, no music) is chosen when the tiles load.
		preview.findViewById(R.id.mute_checkbox).performClick();
		preview.findViewById(R.id.next_btn).performClick();
		assertTrue(TestApp.passTime(() -> shadowOf(TestApp.app()).peekNextStartedActivity() != null, 60000));
		// A silent track gives -inf, read as negative infinity, which is also below -80.
		assertTrue(maxVolume(recording.getOutputVideoPath()) < -80);
	}

	@Test
	public void backAsksBeforeTheEditIsDropped() {
		themes.getChildAt(2).performClick();
		TestApp.idle();
		preview.onBackPressed();
		TestApp.idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(preview.getString(R.string.media_discard_title), shadowOf(dialog).getTitle().toString());
		assertFalse(preview.isFinishing());
		// Confirming the discard closes the screen and clears the chosen theme to null.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		assertTrue(preview.isFinishing());
		assertNull(recording.mThemeObject);
	}

	/**
	 * A tile counts as chosen when its selected_mark view is visible.
	 */
	static boolean marked(ThemeGroupLayout row, int index) {
		return row.getChildAt(index).findViewById(R.id.selected_mark).getVisibility() == View.VISIBLE;
	}

	/** The last message of the player stand-in that starts with prefix. */
	static String lastLog(String prefix) {
		// Later matches overwrite earlier ones, so the newest wins; with no match the empty string
		// is returned.
		String found = "";
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VideoView");
		for (ShadowLog.LogItem item : logs) {
			if (item.msg.startsWith(prefix)) {
				found = item.msg;
			}
		}
		return found;
	}

	/** Loudest sample of the sound track, in dB. */
	static double maxVolume(String path) throws Exception {
		// volumedetect prints its report on stderr, merged here into the stream read; -vn skips
		// video and -f null writes no file.
		Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-i", path, "-vn", "-af", "volumedetect", "-f", "null", "-")
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		// Accepts a plain number such as -12.3 or -inf; if the line is missing, the assertion
		// fails with the whole output.
		Matcher m = Pattern.compile("max_volume: (-?[\\d.]+|-inf) dB").matcher(out);
		assertTrue(out, m.find());
		return m.group(1).equals("-inf") ? Double.NEGATIVE_INFINITY : Double.parseDouble(m.group(1));
	}

	/** The number of video frames. */
	static int frames(String path) throws Exception {
		// csv=p=0 prints the bare nb_frames value of the video stream, such as 90, which trim then
		// strips of its newline.
		Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "stream=nb_frames",
				"-of", "csv=p=0", path).start();
		String out = new String(p.getInputStream().readAllBytes()).trim();
		p.waitFor();
		return Integer.parseInt(out);
	}

	/** Mean red of the frame at 1 s. */
	static int red(String path) throws Exception {
		// -ss 1 seeks to 1 s, scale=1:1 averages the frame into one pixel, and rgb24 yields three
		// bytes R, G, B.
		Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-ss", "1", "-i", path, "-frames:v", "1",
				"-vf", "scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		p.waitFor();
		// & 0xff turns the signed byte into 0..255, so byte -56 reads as 200.
		return bytes.toByteArray()[0] & 0xff;
	}
}
