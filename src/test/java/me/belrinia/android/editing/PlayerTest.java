package me.belrinia.android.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.TextureView;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import me.belrinia.android.R;
import me.belrinia.android.TestApp;
import me.belrinia.android.video.FFmpegPreviewActivity;

/** FFmpegPreviewActivity plays the video it is given. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	@Test
	public void playsPausesAndCloses() throws Exception {
		String path = new File(TestApp.app().getCacheDir(), "clip.mp4").getPath();
		Recordings.clip(path, 2);
		Intent intent = new Intent(TestApp.app(), FFmpegPreviewActivity.class).putExtra("path", path);
		ActivityController<FFmpegPreviewActivity> controller = Robolectric.buildActivity(FFmpegPreviewActivity.class, intent).setup();
		FFmpegPreviewActivity player = controller.get();
		TextureView video = player.findViewById(R.id.textureView);
		// The system hands the surface over once the view is on screen.
		video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 480);
		View play = player.findViewById(R.id.playButton);
		play.performClick();
		assertEquals(View.GONE, play.getVisibility());
		video.performClick();
		// Only a playing video pauses and shows the icon again.
		assertEquals(View.VISIBLE, play.getVisibility());
		// Leaving the screen while it plays pauses it; back on it, the icon plays it on.
		play.performClick();
		controller.pause().stop();
		controller.restart().resume();
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		assertTrue(ReflectionHelpers.<MediaPlayer>getField(player, "mediaPlayer").isPlaying());
		player.findViewById(R.id.previewBackButton).performClick();
		assertTrue(player.isFinishing());
	}
}
