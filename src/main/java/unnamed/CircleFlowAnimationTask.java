/*
 * Waits out the indicator's fade-out delay on a background thread, then fades the indicator out on
 * the UI thread. doInBackground sleeps about a millisecond per tick until tick equals the
 * indicator's fade-out time. onPostExecute then loads the platform fade_out animation, stores it
 * on the indicator with its listener, and starts it.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.animation.AnimationUtils;

import me.belrinia.android.widget.CircleFlowIndicator;

/**
 * 指示器淡出计时任务
 *
 */
public class CircleFlowAnimationTask extends AsyncTask<Void, Void, Void> {
	final CircleFlowIndicator indicator;
	/**
	 * Counts one-millisecond sleeps; it is compared against CircleFlowIndicator.getFadeOutTime.
	 */
	private int tick = 0;
	private boolean running = true;

	public CircleFlowAnimationTask(CircleFlowIndicator indicator) {
		this.indicator = indicator;
	}

	public static boolean isRunning(CircleFlowAnimationTask task) {
		return task.running;
	}

	@Override
	protected Void doInBackground(Void... params) {
		while (running) {
			try {
				Thread.sleep(1);
				tick++;
				// Because the test is equality, a reset() while the loop runs restarts the count
				// from zero.
				if (tick == CircleFlowIndicator.getFadeOutTime(indicator)) {
					running = false;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		startFadeOut(result);
	}


	/**
	 * Postpones the fade-out while the loop is still running; once running is false it has no
	 * effect.
	 */
	public void reset() {
		tick = 0;
	}

	protected void startFadeOut(Void result) {

		CircleFlowIndicator.setFadeOutAnimation(indicator, AnimationUtils.loadAnimation(indicator.getContext(),
                android.R.anim.fade_out));
		CircleFlowIndicator.getFadeOutAnimation(indicator).setAnimationListener(indicator.fadeOutListener);
		indicator.startAnimation(CircleFlowIndicator.getFadeOutAnimation(indicator));
	}
}
