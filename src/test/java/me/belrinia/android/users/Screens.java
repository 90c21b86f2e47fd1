package me.belrinia.android.users;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import me.belrinia.android.TestApp;
import me.belrinia.android.domain.UserInfomation;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;

/** Ways through the app's screens that the users tests share. */
public final class Screens {
	private Screens() {
	}

	/** No loading dialog is left showing. */
	static void noLoadingShown() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}
	}

	static long id(UserInfomation u) {
		return u.getInfo().getUser_id();
	}

	static void follow(UserInfomation who, UserInfomation whom) {
		TestApp.call("dopost/userFollow", Object.class, "userId", "" + id(who), "uid", "" + id(whom), "doFollow", "follow");
	}

	/** The viewer's state towards name as the server holds it (0 none, 1 following, 2 mutual). */
	static long following(UserInfomation viewer, String name) {
		return TestApp.call("baby/getUserInfo", UserInfomation.class, "userName", name, "userId", "" + id(viewer))
				.getInfo().getFollowing();
	}

	/** Taps a view and launches the activity that the tap started. */
	static <T extends Activity> T tap(View v) {
		v.performClick();
		return TestApp.follow();
	}

	static <T extends Activity> T tapRow(ListView list, int position) {
		TestApp.touchRow(list, position, 0);
		return TestApp.follow();
	}

	static ListView loadedList(Activity a, int id, int rows) {
		ListView list = (ListView) a.findViewById(id);
		TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows, 5000);
		layout(a);
		return list;
	}

	/** Measures and lays out the screen, so list rows exist. */
	public static void layout(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 1600);
		TestApp.idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
