/*
 * Drives a blinking ProgressView: message 0 redraws, flips its blink flag and repeats every 300 ms
 * until blinking is stopped; message 1 redraws and, when the view should blink, starts that cycle
 * after 50 ms.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.video.ProgressView;

public class BlinkHandler extends Handler {
	final ProgressView view;

	public BlinkHandler(ProgressView view) {
		this.view = view;
	}

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 0:
			view.invalidate();
			ProgressView.setBlinkOn(view, !ProgressView.isBlinkOn(view));
			if (!ProgressView.isBlinkStopped(this.view)) {
				sendEmptyMessageDelayed(0, 300l);
			}
			break;
		case 1:
			view.invalidate();
			if (ProgressView.shouldBlink(view)) {
				sendEmptyMessageDelayed(0, 50l);
			}
			break;
		default:
			break;
		}
		super.dispatchMessage(msg);
	}
}
