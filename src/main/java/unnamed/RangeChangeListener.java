/*
 * Range seek bar listener that logs each new pair of Integer bounds at info level under the merge
 * screen's tag; it changes no state.
 */
package unnamed;

import android.util.Log;

import me.belrinia.android.video.MergeTest;
import me.belrinia.android.widget.VideoRangeSeekBar;

public class RangeChangeListener implements OnRangeSeekBarChangeListener< Integer >{
	final MergeTest owner;
	public RangeChangeListener(MergeTest owner) {
		this.owner = owner;
	}

	@Override
	public void onRangeChanged(VideoRangeSeekBar<?> rangeSeekBar, Integer minValue, Integer maxValue) { 
		Log.i(MergeTest.getTag(), "User selected new range values: MIN=" + minValue
				+ ", MAX=" + maxValue);
	}
}
