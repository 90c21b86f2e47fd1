package unnamed;

import android.os.Bundle;

import me.belrinia.android.BaseActivity;

/**
 * Runs the QQ share with the stored bundle, reporting to the activity's qqUiListener.
 */
public class QqShareRunnable implements Runnable{
	
	final BaseActivity activity;
	private final Bundle bundle;
	
	public QqShareRunnable(BaseActivity activity,Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		QqShareManager.getInstance().shareToQq(activity,bundle,activity.qqUiListener);
	}

}
