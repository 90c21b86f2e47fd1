/*
 * Advances a CircleUploadProgressTimer on tick message 16. Each tick adds one to mainProgress,
 * shows the truncated value on the view, and calls stop() once the view's maximum is reached.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.widget.CircleUploadProgress;

class UploadProgressAnimatorHandler extends Handler
{
  UploadProgressAnimatorHandler(CircleUploadProgressTimer animator)
  { this.animator = animator; }

  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 16:
      // After stop() clears running, ticks still queued have no effect.
      if (animator.running) {
        animator.mainProgress += 1.0F;
        animator.progress.setMainProgress((int)animator.mainProgress);
        // For example, with a maximum of 50, the 50th tick reaches 50 and stops the animation.
        if (animator.mainProgress >= CircleUploadProgress.getMaxProgress(animator.progress))
          animator.stop();
      }
      break;
    }
  }
  final CircleUploadProgressTimer animator;
}
