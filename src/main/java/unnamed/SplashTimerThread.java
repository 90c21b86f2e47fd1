package unnamed;

import me.belrinia.android.ui.Welcome;

/**
 * Pulses the start button of the guide pages: every 2 s it posts WelcomeStarter to the UI thread,
 * until the guide closes.
 */
public class SplashTimerThread extends Thread {
	final Welcome welcome;

	public SplashTimerThread(Welcome welcome) {
		this.welcome = welcome;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			while (!welcome.isFinishing() && !welcome.isDestroyed()) {
				Thread.sleep(2000);
				welcome.runOnUiThread(new WelcomeStarter(this));
			}
		} catch (InterruptedException e) {
			// stop pulsing
		}
	}
}
