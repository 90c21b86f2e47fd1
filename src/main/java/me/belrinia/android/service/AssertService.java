/*
 * Loads theme data on a background thread when the service is created, then stops itself. The
 * static running flag tells callers whether a load is still in progress. The theme folder is
 * "Theme" under the app's external files directory when external storage is mounted and not
 * removable, and "Theme" under the cache directory otherwise.
 */
package me.belrinia.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

import unnamed.DebugLog;
import unnamed.DeviceUtils;
import unnamed.ThemeLoader;

public class AssertService extends Service implements Runnable {

	private static boolean running = false;

	public static boolean isExternalStorageRemoved()
	{
		// From Gingerbread on, this returns whether the storage is removable. Earlier versions
		// return whether the storage state is MEDIA_REMOVED.
		if(DeviceUtils.hasGingerbread())
		{
			return Environment.isExternalStorageRemovable();
		}
		
		return Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service cannot be bound, only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The flag is static, so it is shared by every instance.
		running = true;
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			File dataPath = null;

			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& !isExternalStorageRemoved()) {
				dataPath = this.getExternalFilesDir("Theme");
			} else {
				dataPath = new File(this.getCacheDir(), "Theme");
			}
			ThemeLoader.load(getApplication(), dataPath);
		} catch (OutOfMemoryError e) {
			DebugLog.logException(e);
		} catch (Exception e) {
			DebugLog.logException(e);
		}

		running = false;
		this.stopSelf();
	}

	public static boolean isRunning() {
		return running;
	}
}
