package unnamed;

import me.belrinia.android.ui.Welcome;

class WelcomeStarter implements Runnable {

	final SplashTimerThread timerThread;

	WelcomeStarter(SplashTimerThread splashtimerthread) {
		timerThread = splashtimerthread;
	}

	@Override
	public void run() {
		Welcome.animateStartImage(timerThread.welcome);
	}
}
