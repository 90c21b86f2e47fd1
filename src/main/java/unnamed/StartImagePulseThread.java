package unnamed;

import me.belrinia.android.ui.Welcome;

/**
 * Pulses the start button of the guide pages: every 2 s it posts StartImagePulse to the UI thread,
 * until the guide closes.
 */
public class StartImagePulseThread extends Thread {
	final Welcome welcome;

	public StartImagePulseThread(Welcome welcome) {
		this.welcome = welcome;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (!welcome.isFinishing() && !welcome.isDestroyed()) {
				Thread.sleep(2000);
				welcome.runOnUiThread(new StartImagePulse(this));
			}
		} catch (InterruptedException e) {
			// stop pulsing
		}
	}
}
