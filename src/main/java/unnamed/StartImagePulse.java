/*
 * Runnable that StartImagePulseThread posts to the UI thread; each run plays Welcome's start-image
 * animation once.
 */
package unnamed;

import me.belrinia.android.ui.Welcome;

class StartImagePulse implements Runnable {

	final StartImagePulseThread timerThread;

	StartImagePulse(StartImagePulseThread thread) {
		timerThread = thread;
	}

	@Override
	public void run() {
		Welcome.animateStartImage(timerThread.welcome);
	}
}
