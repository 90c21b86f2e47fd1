/*
 * Keeps the animation state for a CircleUploadProgress: a Timer, the current
 * UploadProgressAnimatorTimerTask, and a handler that adds one to mainProgress per tick. The
 * synchronized stop() ends a run by applying resetValue, zeroing main and sub progress, and
 * cancelling the task.
 */
package unnamed;

import android.os.Handler;

import java.util.Timer;

import me.belrinia.android.widget.CircleUploadProgress;

public class CircleUploadProgressTimer
{
  public Handler handler;
  public boolean running;
  public UploadProgressAnimatorTimerTask timerTask;
  public Timer timer;
  public int resetValue;
  public int interval;
  public float mainProgress;

  public CircleUploadProgressTimer(CircleUploadProgress progress) 
  { this.progress = progress;
    // The handler binds to the Looper of the constructing thread, as Handler's no-argument
    // constructor requires.
    this.handler = new UploadProgressAnimatorHandler(this);
    this.running = false;
    this.timer = new Timer();
    this.resetValue = 0;
    this.interval = 50;
    this.mainProgress = 0.0F;
  }

  /**
   * Only acts while running. running is cleared first, so tick messages already queued are ignored
   * by the handler.
   */
  public synchronized void stop() {
    if (this.running) {
      this.running = false;
      CircleUploadProgress.applyResetValue(progress, this.resetValue);
      progress.setMainProgress(0.0F);
      progress.setSubProgress(0);
      if (this.timerTask != null) {
        this.timerTask.cancel();
        this.timerTask = null;
      }
    }
  }

final CircleUploadProgress progress;
  
}
