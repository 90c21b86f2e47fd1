/*
 * Clears the app cache as a background task: doWork deletes the settings cache directory, and
 * onComplete dismisses the progress helper, disables the cache row, toasts and shows the size as
 * 0.0M.
 */
package unnamed;

import android.widget.Toast;

import me.belrinia.android.fragments.SettingsFragment;

public class SettingsCacheCallback implements TaskCallback
{
	final SettingsFragment fragment;
	public SettingsCacheCallback(SettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void doWork()
	{
		FileUtils.deletePath(SettingsFragment.getCacheDirPath(), false);
	}

	@Override
	public void onPrepare()
	{
		
	}

	@Override
	public void onComplete()
	{
		ProgressHelper.dismiss();
		SettingsFragment.cacheLayoutOf(fragment).setEnabled(false);
		Toast.makeText(SettingsFragment.contextOf(fragment), "缓存清理完毕。", Toast.LENGTH_SHORT).show();
		// The size is set to a fixed 0.0M rather than measured again.
		SettingsFragment.cacheSizeViewOf(fragment).setText("0.0M");
	}

}
