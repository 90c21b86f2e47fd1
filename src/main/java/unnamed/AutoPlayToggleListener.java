/*
 * Passes every check change of a settings switch straight to the fragment's app as the auto-play
 * MP4 setting, then logs the new value; no state is kept here.
 */
package unnamed;

import android.util.Log;
import android.widget.CompoundButton;

import me.belrinia.android.fragments.SettingsFragment;

public class AutoPlayToggleListener implements CompoundButton.OnCheckedChangeListener
{
	final SettingsFragment fragment;
	public AutoPlayToggleListener(SettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		fragment.app.setAutoPlayMp4(isChecked);
		Log.d(SettingsFragment.getTagName(), "自动播放视频？" + isChecked);
	}

}
