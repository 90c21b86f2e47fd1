// Stand-in for ijkplayer's VideoView widget: plays a local file or URL through android.media.MediaPlayer.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "VideoView";

    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private View bufferingIndicator;
    private String path;
    private boolean prepared;
    private boolean playRequested;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * The controller is ignored in this stub, unlike ijkplayer's VideoView, which attaches it to
     * the view and shows its playback controls when the video is touched.
     */
    public void setMediaController(MediaController controller) {
    }

    public void setMediaBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    /**
     * ffplayArgs are options of the ffmpeg based player (filters, overlays); the platform player
     * has no such options, so they are only logged.
     */
    public void setVideoPath(String path, String[] ffplayArgs) {
        release();
        this.path = path;
        Log.d(TAG, "open " + path);
        if (ffplayArgs != null) {
            Log.d(TAG, "ffplay options not applied: " + java.util.Arrays.toString(ffplayArgs));
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(path);
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            // The indicator is shown only while the player prepares; ijkplayer's VideoView also
            // shows it each time playback stalls to buffer and hides it when playback resumes.
            showBuffering(true);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + path, e);
            release();
        }
    }

    public void start() {
        playRequested = true;
        if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        playRequested = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void release() {
        prepared = false;
        showBuffering(false);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        showBuffering(false);
        if (playRequested) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playRequested = false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "playback error " + what + "/" + extra + " for " + path);
        release();
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
