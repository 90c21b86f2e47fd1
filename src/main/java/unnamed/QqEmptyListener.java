/*
 * QQ UI listener whose three callbacks, cancel, completion and error, all do nothing. Passing it
 * lets a QQ call run without reacting to its outcome.
 */
package unnamed;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import me.belrinia.android.BaseActivity;

public class QqEmptyListener implements IUiListener{
	
	final BaseActivity activity;
	
	public QqEmptyListener(BaseActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onComplete(Object response) {
		
	}

	@Override
	public void onError(UiError error) {
		
	}

}
