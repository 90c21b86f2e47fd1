package me.belrinia.android.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.MusicBinder;
import unnamed.BufferingMediaPlayer;

/**
 * Playback service driven by start intents carrying "path", "currentPosition" and "mode". Binding
 * returns a MusicBinder built around this service.
 */
public class MusicService extends Service {
	private BufferingMediaPlayer player;
	private Intent broadcastIntent;
	private String path="";
	private int position=0;
	private MusicBinder binder = new MusicBinder(this);
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (player != null && player.getPlayer() != null) {
			player.getPlayer().stop();

			try {

				if (player.getPlayer().isPlaying()) {
					player.getPlayer().reset();
					player.getPlayer().prepare();
					player.getPlayer().seekTo(0);
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// A null intent leaves path, position and the player untouched.
		if (intent != null) {

			this.path = intent.getStringExtra("path");
			// A missing position becomes 0. It is only used when a new player is built in
			// preparePlayer.
			this.position = intent.getIntExtra("currentPosition", 0);
			// mode: 0 first play, 1 play, 2 pause, 3 stop
			switch (intent.getIntExtra("mode", -1)) {
			case 0: {
				playFirstTrack();
			}break;
			case 1: {
				startPlayback();
			}break;
			case 2: {
				pausePlayback();
			}break;
			case 3: {
				stopPlayback();
			}break;
			}
		}

	}

	private void playFirstTrack() {
		System.out.println("MusicService--->FirstPlay");
		preparePlayer();

	}
	private void pausePlayback() {

		System.out.println("MusicService--->pause");
		// The pause broadcast is sent only when something was actually playing (no track or none
		// buffered yet leaves nothing to pause).
		if (player != null && player.getPlayer() != null && player.getPlayer().isPlaying()) {
			player.getPlayer().pause();
			broadcastIntent = new Intent("me.belrinia.music_pause");
			sendBroadcast(broadcastIntent);
		}

	}

	private void stopPlayback() {
		System.out.println("MusicService--->stop");
		if (player != null && player.getPlayer() != null) {
			try {
				// Stopping re-prepares the player (its data source kept) at 0, so it is ready to
				// start again. Nothing happens when it is not playing.
				if (player.getPlayer().isPlaying()) {
					player.getPlayer().stop();
					player.getPlayer().prepare();
					player.getPlayer().seekTo(0);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	private void startPlayback() {
		System.out.println("MusicService--->play");
		// Before any track is buffered there is nothing to start.
		if (player != null && player.getPlayer() != null) {
			player.getPlayer().start();
			player.publishProgress();
		}
	}

	@SuppressWarnings("resource")
	private void preparePlayer() {

		try {
			// The previous player, if any, is released before the field is overwritten.
			if (player != null) {
				player.release();
			}
			// Each first play builds a new player from the latest path and position.
			player = new BufferingMediaPlayer(this, position);
			player.downloadAsync(path);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
