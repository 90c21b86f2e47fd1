/*
 * Timer tick that sends message 16 to the upload animator's handler.
 */
package unnamed;

import java.util.TimerTask;

class UploadProgressAnimatorTimerTask extends TimerTask
{
  /**
   * No constructor sets this, so it must be assigned before scheduling.
   */
  CircleUploadProgressTimer animator;

  public void run()
  {
    this.animator.handler.obtainMessage(16).sendToTarget();
  }
}
