/*
 * Timer tick that sends message 16 to the animator's handler, so updates run on that handler's
 * thread.
 */
package unnamed;

import java.util.TimerTask;

class ProgressAnimatorTimerTask extends TimerTask
{
  /**
   * Has no constructor, so it must be assigned before the task is scheduled.
   */
  CircleProgressTimer animator;

  public void run()
  {
    this.animator.handler.obtainMessage(16).sendToTarget();
  }
}
