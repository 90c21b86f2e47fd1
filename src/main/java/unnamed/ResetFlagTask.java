/*
 * Timer task that sets MainActivity's back-pressed and exit-scheduled flags back to false when it
 * fires.
 */
package unnamed;

import java.util.TimerTask;

import me.belrinia.android.MainActivity;

public class ResetFlagTask extends TimerTask{
	
	final MainActivity activity;
	
	public ResetFlagTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MainActivity.setBackPressed(false);
		MainActivity.setExitScheduled(false);
	}

}
