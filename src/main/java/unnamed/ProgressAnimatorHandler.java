/*
 * Handles tick message 16 from ProgressAnimatorTimerTask. Each tick adds one to the timer's
 * mainProgress, shows the truncated value, and stops the animation once it reaches the view's
 * maximum.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.widget.CircleProgress;

class ProgressAnimatorHandler extends Handler
{
  ProgressAnimatorHandler(CircleProgressTimer animator)
  { this.animator = animator; }

  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 16:
      // Ticks that arrive after stop() find running false and are dropped.
      if (animator.running) {
        animator.mainProgress += 1.0F;
        animator.progress.setMainProgress((int)animator.mainProgress);
        // For example, with a maximum of 100, the 100th tick sets progress to 100 and stops the
        // animation.
        if (animator.mainProgress >= CircleProgress.getMaxProgress(animator.progress))
          animator.stop();
      }
      break;
    }
  }
  final CircleProgressTimer animator;
}
