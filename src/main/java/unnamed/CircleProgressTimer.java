/*
 * Holds the state of a timer-driven CircleProgress animation: a Timer, the pending
 * ProgressAnimatorTimerTask, and a handler that adds one to mainProgress for each tick message.
 * stop() is synchronized. It ends a run by applying the reset value, zeroing both progress values
 * and cancelling the task.
 */
package unnamed;

import android.os.Handler;

import java.util.Timer;

import me.belrinia.android.widget.CircleProgress;

/**
 * 圆形进度圈动画类
 *
 */
public class CircleProgressTimer
{
  public Handler handler;
  public boolean running;
  public ProgressAnimatorTimerTask timerTask;
  public Timer timer;
  public int resetValue;
  public int interval;
  public float mainProgress;

  public CircleProgressTimer(CircleProgress progress) { 
	this.progress = progress;
    // The no-argument Handler constructor binds to the current thread's Looper, so this object
    // must be built on a thread that has one.
    this.handler = new ProgressAnimatorHandler(this);
    this.running = false;
    this.timer = new Timer();
    this.resetValue = 0;
    this.interval = 50;
    this.mainProgress = 0.0F;
  }

  /**
   * Does nothing unless running is true, so repeated calls are harmless.
   */
  public synchronized void stop() {
    if (this.running) {
      this.running = false;
      CircleProgress.applyResetValue(progress, this.resetValue);
      progress.setMainProgress(0.0F);
      progress.setSubProgress(0);
      if (this.timerTask != null) {
        this.timerTask.cancel();
        this.timerTask = null;
      }
    }
  }

final CircleProgress progress;
  
}
