/*
 * Writes every check change of a settings switch to the fragment's app as the save-processed-MP4
 * setting and logs the new value; nothing is kept here.
 */
package unnamed;

import android.util.Log;
import android.widget.CompoundButton;

import me.belrinia.android.fragments.SettingsFragment;

public class VideoSaveToggleListener implements CompoundButton.OnCheckedChangeListener
{
	final SettingsFragment fragment;
	public VideoSaveToggleListener(SettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		fragment.app.setSaveProcessedMp4(isChecked);
		Log.d(SettingsFragment.getTagName(), "保存处理过的视频？" + isChecked);
	}

}
