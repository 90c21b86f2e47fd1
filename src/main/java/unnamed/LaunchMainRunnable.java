/*
 * Defers opening the main screen until run is called, so the launch can be scheduled wherever a
 * Runnable is accepted.
 */
package unnamed;

import me.belrinia.android.HelloBelriNia;
import me.belrinia.android.MainActivity;

/**
 * Starts MainActivity through HelloBelriNia.launchActivity when run.
 */
public class LaunchMainRunnable implements Runnable{
	
	final HelloBelriNia app;
	
	public LaunchMainRunnable(HelloBelriNia app) {
		this.app = app;
	}

	@Override
	public void run() {
		HelloBelriNia.launchActivity(app, MainActivity.class);
	}

}
