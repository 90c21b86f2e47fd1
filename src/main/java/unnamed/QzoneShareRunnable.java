package unnamed;

import android.os.Bundle;

import me.belrinia.android.BaseActivity;

/**
 * Runs the Qzone share with the stored bundle, reporting to the activity's qqUiListener.
 */
public class QzoneShareRunnable implements Runnable{
	
	final BaseActivity activity;
	private final Bundle bundle;
	
	public QzoneShareRunnable(BaseActivity activity,Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		QqShareManager.getInstance().shareToQzone(activity,bundle,activity.qqUiListener);
	}

}
