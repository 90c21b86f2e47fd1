package me.belrinia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import me.belrinia.android.domain.Pin;
import me.belrinia.android.domain.Pins;
import me.belrinia.android.domain.UserInfomation;
import me.belrinia.android.ui.Welcome;

/** Runs the app under Robolectric as Android would, against the replacement backend. */
public final class TestApp {
	static {
		// A crash ends the app's process through CrashHandler (System.exit on the crashing thread).
		// In a test run that exit is refused, and printed, on any thread but the runner's own, so
		// the run goes on and its result shows the crash.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				if (!"main".equals(Thread.currentThread().getName())) {
					System.err.println("[crash] System.exit(" + status + ") refused on " + Thread.currentThread().getName());
					throw new SecurityException("exit " + status);
				}
			}
		});
		// Native graphics start on the test's thread, before the image loader's threads decode pictures.
		android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
				.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
	}

	private TestApp() {
	}

	/** The replacement backend of this JVM, started on first use. */
	public static BackendServer server() {
		try {
			return BackendServer.startOnce();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass on the main looper. */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds (background work and HTTP go on meanwhile). */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		idle();
		return condition.getAsBoolean();
	}

	/** Lets the main looper's clock run with the wall clock until the condition holds. */
	public static boolean passTime(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			idleFor(20);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return condition.getAsBoolean();
	}

	/** Starts each service that the app asked for, as the system would. */
	@SuppressWarnings("unchecked")
	public static void startServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				Robolectric.buildService(c, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Launches the activity that the app started last, as the system would; null when none. */
	public static <T extends Activity> T follow() {
		ActivityController<T> c = followController();
		return c == null ? null : c.get();
	}

	/** As follow(), with the activity's controller (to take it through pause, stop, restart...). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> followController() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
			idle();
			return controller;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The app's start: the launcher activity, its splash second, then the screen it hands over to. On
	 * the first boot that is the guide, whose start button (tapped here) opens the main screen.
	 */
	public static <T extends Activity> T start() {
		return TestApp.<T>startController().get();
	}

	/** As start(), with the controller of the screen reached. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> startController() {
		server();
		ActivityController<Activity> splash = launch();
		idleFor(1000);
		startServices();
		// the splash has finished itself: the system takes it down (and its receivers with it)
		splash.pause().stop().destroy();
		ActivityController<Activity> next = followController();
		if (next.get() instanceof Welcome) {
			((View) Welcome.getStartImage((Welcome) next.get()).getParent()).performClick();
			next = followController();
		}
		return (ActivityController<T>) (ActivityController<?>) next;
	}

	/** The activity that the manifest names MAIN/LAUNCHER, started with the launcher's intent. */
	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		try {
			Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(launcher, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The app's start as a returning user: the guide pages were seen on an earlier start. */
	public static <T extends Activity> T startReturning() {
		app().getSharedPreferences("FirstPreferences", 0).edit().putBoolean("FirstBoot", false).commit();
		return start();
	}

	/** The app's start as a returning user, then an entry of the main screen's popup menu. */
	public static <T extends Activity> T fromMenu(int entry) {
		return TestApp.<T>fromMenuController(entry).get();
	}

	/** As fromMenu(), with the controller of the screen reached. */
	public static <T extends Activity> ActivityController<T> fromMenuController(int entry) {
		Activity main = startReturning();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		return followController();
	}

	/** A finger that drags the view's content down by 400 px from its top and lets go (pull to refresh). */
	public static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 120, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 420, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 420, 0));
	}

	/** A finger on the left edge of a list row (scrolled into view), held for holdMs, then lifted. */
	public static void touchRow(AbsListView list, int position, long holdMs) {
		if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
			list.setSelection(position);
			idle();
		}
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + 2, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		idleFor(holdMs);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idleFor(200);
	}

	/** Hands the result of a finished activity back to the activity that started it for a result. */
	public static void returnResult(Activity caller, Activity finished) {
		ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		idle();
	}

	/** Calls an action of the replacement backend directly (test setup) and parses its reply. */
	public static <T> T call(String action, Class<T> type, String... nameValues) {
		JsonObject f = new JsonObject();
		for (int i = 0; i < nameValues.length; i += 2) {
			f.addProperty(nameValues[i], nameValues[i + 1]);
		}
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(server().api.call(action, f, System.currentTimeMillis() / 1000)), type);
	}

	/** A name that no earlier test used: base and a number. */
	public static String unique(String base) {
		return base + (System.nanoTime() % 100000000);
	}

	/** A server user (made by sync login) that nobody holds as logged in; the same user for the same name. */
	public static UserInfomation user(String name) {
		return call("dopost/getSyncLogin", UserInfomation.class, "login_type", "qq_login",
				"openid", "openid-" + name, "wb_id", "openid-" + name, "nickname", name);
	}

	/** A server user (made by sync login) that the app holds as logged in, as after an email login. */
	public static UserInfomation loggedIn(String name) {
		UserInfomation info = user(name);
		((BelriniaApplication) app()).saveLoginInfo("login_self", "", "", 0, info);
		return info;
	}

	/** A pin of the given user on the server, with a real cover picture and a two-second video. */
	public static Pin postPin(long userId, String text) {
		try {
			String name = "p" + System.nanoTime();
			File storage = server().storage;
			Files.copy(new File("stubs/server/avatar.png").toPath(), new File(storage, name + ".jpg").toPath());
			File video = new File(storage, "video/" + name + ".mp4");
			video.getParentFile().mkdirs();
			ffmpeg("-y", "-f", "lavfi", "-i", "testsrc=d=2:s=160x160:r=15", "-pix_fmt", "yuv420p", video.getPath());
			return call("dopost/pinAdd", Pins.class, "uid", String.valueOf(userId), "board_id", "0",
					"file_image_name", name + ".jpg", "file_video_name", name + ".mp4", "file_video_time", "2000",
					"raw_text", text, "at_uid", "", "is_private", "0").getInfo().get(0);
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs Debian's ffmpeg with the arguments; an IOException when it fails. */
	public static void ffmpeg(String... args) throws IOException, InterruptedException {
		String[] cmd = new String[args.length + 4];
		cmd[0] = "ffmpeg";
		cmd[1] = "-nostdin";
		cmd[2] = "-loglevel";
		cmd[3] = "error";
		System.arraycopy(args, 0, cmd, 4, args.length);
		if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) {
			throw new IOException("failed: " + Arrays.toString(cmd));
		}
	}

	/** ffprobe's view of a video: "codec,width,height" per stream and the duration, or "" when unreadable. */
	public static String probe(File file) throws IOException, InterruptedException {
		Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width,height:format=duration",
				"-of", "csv=p=0", file.getPath()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		return p.waitFor() == 0 ? out : "";
	}
}
