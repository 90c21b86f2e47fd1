package unnamed;

import me.belrinia.android.widget.VideoRangeSeekBar;

/**
 * Told the selected range of a VideoRangeSeekBar when it changes.
 */
public interface OnRangeSeekBarChangeListener<T> {
	void onRangeChanged(VideoRangeSeekBar<?> bar, T minValue, T maxValue);
}
