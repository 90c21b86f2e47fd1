/*
 * Click listener for the merge screen whose onClick does nothing; it keeps the owner but never
 * reads it.
 */
package unnamed;

import android.view.View;

import me.belrinia.android.video.MergeTest;

public class NoopClickListener implements View.OnClickListener {
	final MergeTest owner;
	public NoopClickListener(MergeTest mergeTest) {
		owner = mergeTest;
	}

	@Override
	public void onClick(View v) {
		//do nothing
	}
}
