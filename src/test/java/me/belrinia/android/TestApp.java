package me.belrinia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(c, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The app's start: the launcher activity, its splash second, then the screen it hands over to. On
	 * the first boot that is the guide, whose start button (tapped here) opens the main screen.
	 */
	public static <T extends Activity> T start() {
		server();
		ActivityController<HelloBelriNia> splash = Robolectric.buildActivity(HelloBelriNia.class).setup();
		idleFor(1000);
		startServices();
		// the splash has finished itself: the system takes it down (and its receivers with it)
		splash.pause().stop().destroy();
		Activity next = follow();
		if (next instanceof Welcome) {
			((View) Welcome.getStartImage((Welcome) next).getParent()).performClick();
			next = follow();
		}
		@SuppressWarnings("unchecked")
		T screen = (T) next;
		return screen;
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

	/** A server user (made by sync login) that the app holds as logged in, as after an email login. */
	public static UserInfomation loggedIn(String name) {
		UserInfomation info = call("dopost/getSyncLogin", UserInfomation.class, "login_type", "qq_login",
				"openid", "openid-" + name, "wb_id", "openid-" + name, "nickname", name);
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
			Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
					"testsrc=d=2:s=160x160:r=15", "-pix_fmt", "yuv420p", video.getPath()).inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IOException("ffmpeg failed");
			}
			return call("dopost/pinAdd", Pins.class, "uid", String.valueOf(userId), "board_id", "0",
					"file_image_name", name + ".jpg", "file_video_name", name + ".mp4", "file_video_time", "2000",
					"raw_text", text, "at_uid", "", "is_private", "0").getInfo().get(0);
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
