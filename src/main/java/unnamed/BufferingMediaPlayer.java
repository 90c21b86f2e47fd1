package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Plays a file while it is still downloading: a snapshot of the partial download is copied to a
 * cache file and played, and a fresh copy is swapped in when playback nears the end of the copied
 * content.
 */
@SuppressLint("HandlerLeak")
public class BufferingMediaPlayer implements MediaPlayer.OnCompletionListener {
	// properties
	MediaPlayer player;
	int bufferedSeconds = 0;
	private Runnable progressTask;
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so this object must be
	 * created on a thread that has one; all buffer checks and progress updates then run there.
	 */
	private Handler handler = new PlayerHandler(this);
	private int fileCounter = 0;
	private Context context;
	private int position;
	private boolean paused;
	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneStateListener;
	private Intent broadcastIntent;
	File downloadFile;

	/**
	 * Registers a call-state listener so that playback pauses during phone calls.
	 *
	 * @param context
	 * @param position
	 */
	public BufferingMediaPlayer(Context context, int position) {
		this.context = context;
		this.position = position;

		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		phoneStateListener = new CallStateListener(BufferingMediaPlayer.this);
		// The listener stays registered until onCompletion or release, the places it is removed.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Initialize the MediaPlayer object to play the specified buffered media file.
	 *
	 * @param bufferedFile
	 * @throws IOException
	 */
	private MediaPlayer preparePlayer(File bufferedFile) throws IOException {
		MediaPlayer tempMediaPlayer = new MediaPlayer();
		tempMediaPlayer.setOnErrorListener(new PlayerErrorListener(this));

		FileInputStream fis = new FileInputStream(bufferedFile);

		// prepare() is synchronous, so the file must already hold playable data; the stream is
		// closed only once preparation is done or has failed, and a player that failed is released.
		try {
			tempMediaPlayer.setDataSource(fis.getFD());
			tempMediaPlayer.prepare();
		} catch (IOException e) {
			tempMediaPlayer.release();
			throw e;
		} finally {
			fis.close();
		}
		tempMediaPlayer.setOnCompletionListener(this);
		return tempMediaPlayer;
	}

	/**
	 * Pauses the player if playback was paused; returns whether downloading
	 * should go on.
	 */
	private synchronized boolean shouldKeepBuffering() {
		boolean retVal = true;
		// Nothing in this class clears paused, so after a pause the download loop ends for good.
		if (paused) {
			if (player != null) {
				player.pause();
			}
			retVal = false;
		}
		return retVal;
	}

	private void postBufferUpdate() {
		// The download runs on a background thread; posting moves the check onto the handler's
		// thread, where the player is touched.
		BufferCheckTask bufferCheckTask = new BufferCheckTask(this);
		handler.post(bufferCheckTask);
	}

	final void startBufferedPlayback() {
		// A released player starts nothing, even from a check that the download posted late.
		if (paused) {
			return;
		}
		try {
			// The player gets a fixed-size copy because the download file keeps growing; the
			// counter gives each copy its own name. On IOException the player stays null, so the
			// next buffer check retries.
			File bufferedFile = new File(context.getCacheDir(), "playingMedia" + (fileCounter++) + ".dat");
			copyFile(downloadFile, bufferedFile);

			Log.d(getClass().getName(), "Buffered File path: " + bufferedFile.getAbsolutePath());
			Log.d(getClass().getName(), "Buffered File length: " + bufferedFile.length() + "");
			player = preparePlayer(bufferedFile);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.start();
			publishProgress();
		} catch (IOException e) {
			Log.e(getClass().getName(), "Error initializing the MediaPlayer.", e);
			return;
		}

	}

	/**
	 * Keeps the old position and play state across the swap; the old player is released and its
	 * copy deleted. The catch also covers a null player, which is only logged.
	 */
	final void reloadPlayback() {
		try {
			boolean isPlaying = player.isPlaying();
			int curPosition = player.getCurrentPosition();

			File oldBufferedFile = new File(context.getCacheDir(), "playingMedia" + (fileCounter - 1) + ".dat");
			File newBufferedFile = new File(context.getCacheDir(), "playingMedia" + (fileCounter++) + ".dat");
			newBufferedFile.deleteOnExit();
			copyFile(downloadFile, newBufferedFile);

			player.pause();
			MediaPlayer oldPlayer = player;
			player = preparePlayer(newBufferedFile);
			oldPlayer.release();
			player.seekTo(curPosition);

			// Restart if at end of prior buffered content or mediaPlayer was previously
			// playing.
			boolean atEndOfFile = player.getDuration() - player.getCurrentPosition() <= 1000;
			if (isPlaying || atEndOfFile) {
				player.start();
			}

			oldBufferedFile.delete();
		} catch (Exception e) {
			Log.e(getClass().getName(), "Error updating to newly loaded content.", e);
		}
	}

	private void postCleanup() {
		BufferFinishTask finishTask = new BufferFinishTask(this);
		handler.post(finishTask);
	}

	public MediaPlayer getPlayer() {
		return player;
	}

	public void copyFile(File oldLocation, File newLocation) throws IOException {
		if (! oldLocation.exists()) {
			throw new IOException(
					"Old location does not exist when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
		}

		BufferedInputStream reader = new BufferedInputStream(new FileInputStream(oldLocation));
		// false truncates any existing target rather than appending to it.
		BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(newLocation, false));
		try {
			byte[] buff = new byte[8192];
			int numChars;
			while ((numChars = reader.read(buff, 0, buff.length)) != -1) {
				writer.write(buff, 0, numChars);
			}
		} catch (IOException ex) {
			throw new IOException(
					"IOException when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
		} finally {
			if (reader != null) {
				try {
					writer.close();
					reader.close();
				} catch (IOException ex) {
					Log.e(getClass().getName(),
							"Error closing files when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
				}
			}
		}
	}

	public void downloadAsync(String url) {
		Thread thread = new Thread(new MediaDownloadTask(this, url));
		thread.start();
	}

	public void publishProgress() {
		// Example: position 30000 ms of 120000 ms gives 25. A duration of 0 gives NaN, which the
		// int cast turns into 0.
		int currentProgress = (int) (((float) player.getCurrentPosition()) / ((float) player.getDuration()) * 100);
		if (player.isPlaying()) {
			broadcastIntent = new Intent("me.belrinia.music_currenttime");
			broadcastIntent.putExtra("currentTime", currentProgress);
			broadcastIntent.putExtra("currentPosition", position);
			context.sendBroadcast(broadcastIntent);

			progressTask = new PlaybackProgressTask(this);
			// Reschedules itself every 50 ms only while playing, so the broadcasts stop once
			// playback halts.
			handler.postDelayed(progressTask, 50);
		}
	}

	/**
	 * Do the actual download of the indicated media file.
	 *
	 * @param mediaUrl
	 * @throws IOException
	 */
	public void downloadMedia(String mediaUrl) throws IOException {
		URL url = new URL(mediaUrl);
		URLConnection cn = url.openConnection();
		cn.connect();
		InputStream stream = cn.getInputStream();
		if (stream == null) {
			Log.e(getClass().getName(), "Unable to create InputStream for mediaUrl:" + mediaUrl);
		}

		downloadFile = new File(context.getCacheDir(), "downloadingMedia.dat");
		if (downloadFile.exists()) {
			// Each download starts from an empty file.
			downloadFile.delete();
		}

		FileOutputStream out = new FileOutputStream(downloadFile);
		byte buf[] = new byte[16384];
		int totalBytesRead = 0;
		do {
			int numread = stream.read(buf);
			if (numread <= 0) {
				break;
			}
			out.write(buf, 0, numread);
			totalBytesRead += numread;
			// Example: after 12,000 bytes this is 12, the level at which BufferCheckTask starts
			// playback.
			bufferedSeconds = totalBytesRead / 1000;

			// Posts one check for each chunk of up to 16 KB.
			postBufferUpdate();
		} while (shouldKeepBuffering());

		stream.close();
		out.close();

		// Download finished without being paused: reload playback from the
		// complete file and remove the download file.
		if (shouldKeepBuffering()) {
			postCleanup();
		}

	}

	public void pausePlayback() {
		// Pauses at once; the download loop notices the flag only after its next chunk.
		paused = true;
		shouldKeepBuffering();
	}

	/**
	 * Ends this player when another takes its place: the download stops as on a pause, no check,
	 * progress or call reaches it any more, and the MediaPlayer is freed.
	 */
	public synchronized void release() {
		pausePlayback();
		handler.removeCallbacksAndMessages(null);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Stops the progress loop before announcing completion.
		handler.removeCallbacks(progressTask);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		broadcastIntent = new Intent("me.belrinia.music_completion");
		broadcastIntent.putExtra("currentPosition", position);
		context.sendBroadcast(broadcastIntent);
	}
}
