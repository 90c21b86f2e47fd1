/*
 * One Robolectric test walks the launch in order: TestApp starts the server and the splash
 * activity, time passes so the splash can hand over, and each next activity is followed. Welcome's
 * guide pages and then the main tabs are visited. show() prints each screen's view tree and saves
 * a PNG named by a running counter.
 */
package me.belrinia.android;


import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.support.v4.view.ViewPager;

import me.belrinia.android.ui.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the backend replacement, then the app as Android launches it: the
 * Application from the manifest, the launcher activity, and each screen it hands over to. Prints
 * every screen with its views and writes a picture of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Counts screens over the run so the pictures sort in the order taken; the first guide page
	 * after the splash becomes 2-Welcome.png.
	 */
	private int shot;

	@Test
	public void start() throws IOException {
		TestApp.server();
		Activity splash = TestApp.launch().get();
		show(splash);
		// Lets the splash's delayed work run before services start and the next activity is taken.
		TestApp.idleFor(1000);
		TestApp.startServices();
		Activity next = TestApp.follow();
		if (next instanceof Welcome) {
			// First boot: the guide pages, then its start button on the last page.
			ViewPager pager = next.findViewById(R.id.pageviewer);
			// setCurrentItem without smooth scrolling jumps straight to each of the three pages,
			// and the idle time lets the pager lay the page out before the picture.
			for (int page = 0; page < 3; page++) {
				pager.setCurrentItem(page, false);
				TestApp.idleFor(1000);
				show(next);
			}
			((View) next.findViewById(R.id.start_image).getParent()).performClick();
			next = TestApp.follow();
		}
		if (next instanceof MainActivity) {
			// Visits Details and Me, then returns to Home, so the last picture shows the home tab.
			int[] tabs = {R.id.content_tab_details, R.id.content_tab_me, R.id.content_tab_home};
			for (int tab : tabs) {
				next.getActionBar().getCustomView().findViewById(tab).performClick();
				TestApp.passTime(() -> false, 3000);
				show(next);
			}
		}
	}

	private void show(Activity activity) throws IOException {
		View root = activity.getWindow().getDecorView();
		System.out.println("=== screen " + (++shot) + ": " + activity.getClass().getName()
				+ (activity.getActionBar() != null && activity.getActionBar().getCustomView() != null ? " (action bar view below)" : ""));
		if (activity.getActionBar() != null && activity.getActionBar().getCustomView() != null) {
			print(activity.getActionBar().getCustomView(), "  [bar] ");
		}
		print(root, "  ");
		// A view not yet laid out has size 0, and createBitmap rejects 0, so each side is at least
		// 1 px.
		int w = Math.max(root.getWidth(), 1);
		int h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, shot + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture: " + png);
	}

	private static void print(View v, String indent) {
		String id = "";
		// Views with no id have View.NO_ID (-1), so they print no #name.
		if (v.getId() > 0) {
			try {
				id = " #" + v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				// Ids with no resource entry, such as generated ones, fall back to the number.
				id = " #" + v.getId();
			}
		}
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		// A VISIBLE view is still flagged when an ancestor hides it, because isShown checks the
		// whole parent chain.
		String vis = v.getVisibility() == View.VISIBLE ? (v.isShown() ? "" : " (hidden by parent)")
				: v.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
		System.out.println(indent + v.getClass().getSimpleName() + id + text + vis);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
