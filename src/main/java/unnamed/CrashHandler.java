/*
 * Installs itself as the default uncaught-exception handler and, on a crash, shows a toast, writes
 * app version, Build fields and the stack trace to a private ".cr" file, then kills the process
 * after a pause. init must run first: it supplies the Context that every other method uses and
 * keeps the previous handler, which gets a crash only when its exception has no localized message.
 * sendPendingReports later hands each saved ".cr" file to ReportUploader.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

public class CrashHandler implements Thread.UncaughtExceptionHandler {	

	/**
	 * Set by init. The toast thread reads it too, so it must be assigned before any crash arrives.
	 */
	Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Kept across calls. The version, Build fields and exception keys are overwritten on each
	 * crash, and each report stores the whole set.
	 */
	private Properties properties = new Properties();
	private static CrashHandler instance;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	private void uploadFile(File file) {
		try {
			ReportUploader ru = new ReportUploader();
			ru.upload("https://api.service.example/api/upload.php", file.getName(), file);	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when the crash is handled here, so the caller ends the process. A null
	 * throwable also counts as handled, but a null message does not.
	 */
	private boolean handleException(Throwable ex) {
		if(ex == null){
			Log.w("CrashHandler", "handleException --- ex==null");
			return true;
		}
		final String msg = ex.getLocalizedMessage();

		if(msg == null)
			return false;

		new CrashToastThread(this, msg).start();

		collectDeviceInfo(context);

		saveCrashReport(ex);

		return true;
	}

	private String saveCrashReport(Throwable throwable) {
		String result = null;
		StringWriter info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		throwable.printStackTrace(printWriter);
		Throwable cause = throwable.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String stacktrace = info.toString();
		printWriter.close();
		properties.put("EXEPTION", throwable.getLocalizedMessage());
		properties.put("STACK_TRACE", stacktrace);
		try {
			Time t=new Time("GMT+8"); 
			t.setToNow(); // 取得系统时间。 
			int date = t.year * 10000 + t.month * 100 + t.monthDay; 
			// Packs the time into digits; for example, hour 9, minute 5 and second 7 give 90507.
			// Two reports in the same second share a name, and MODE_PRIVATE makes the later one
			// replace the earlier.
			int time = t.hour * 10000 + t.minute * 100 + t.second; 
			final String fileName = "crash-" + date + "-" + time + ".cr";
			FileOutputStream trace = context.openFileOutput(fileName,Context.MODE_PRIVATE);
			properties.store(trace, "");
			trace.flush();
			trace.close();
			result = fileName;
		} catch (Exception e) {
			Log.e("CrashHandler","an error occured while writing report file...", e);
		}
		return result;
	}

	private void uploadReports(final Context context) {
		String[] reports = listCrashFiles(context);
		// File.list returns null when the files directory cannot be read, so both null and an
		// empty array mean there is nothing to send.
		if (reports != null && reports.length > 0) {
			// The TreeSet orders the names by string comparison and drops any duplicates before
			// upload.
			TreeSet<String> currentReports = new TreeSet<String>();
			currentReports.addAll(Arrays.asList(reports));
			for (String report : currentReports) {
				uploadFile(new File(context.getFilesDir(), report));
			}
		}
	}

	private String[] listCrashFiles(Context context) {
		FilenameFilter filter = new CrashFileFilter(this);
		return context.getFilesDir().list(filter);
	}

	public void init(Context context) {
		this.context = context;
		// The previous handler is kept so that crashes declined by handleException can be passed
		// on to it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void sendPendingReports() {
		//检查未发送的crash报告并发送
		uploadReports(context);
	}

	/**
	 * 收集设备参数信息
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				properties.put("versionName", pi.versionName == null ? "not set" : pi.versionName);
				properties.put("versionCode", "" + pi.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("CrashHandler", "Error while collect package info", e);
		}

		// Reads each declared Build field statically. A field that throws on access is logged and
		// skipped, and the rest are still read.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				properties.put(field.getName(), "" + field.get(null));
			} catch (Exception e) {
				Log.e("CrashHandler", "Error while collect crash info", e);
			}
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// The five-second pause keeps the process alive while the toast thread runs. This
			// branch is also taken for a declined crash when no previous handler exists.
			try {
				Thread.sleep(5 * 1000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler","Error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

}
