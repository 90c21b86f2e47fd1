/*
 * Checks the application's crash handling in two halves. First, an uncaught exception on a thread
 * must leave one crash-*.cr report, a toast, a killed process and an exit request with status 10.
 * Second, on the next onCreate every pending .cr report must reach the test server and be removed.
 * Reports are java.util.Properties files with keys such as EXEPTION and STACK_TRACE.
 */
package me.belrinia.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import me.belrinia.android.BelriniaApplication;
import me.belrinia.android.TestApp;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {

	private static File[] reports() {
		// Only names ending in .cr count, and listFiles returns null if the directory cannot be
		// listed.
		return TestApp.app().getFilesDir().listFiles((dir, name) -> name.endsWith(".cr"));
	}

	/**
	 * An uncaught exception is written to files/crash-*.cr, then the process is killed and the JVM
	 * asked to exit with 10. The exit is caught here (turned into an exception on the crashing
	 * thread) so the run sees it instead of ending.
	 */
	@Test
	@SuppressWarnings("removal")
	public void crashIsWrittenThenTheProcessEnds() throws Exception {
		final int[] exitStatus = {-1};
		SecurityManager previous = System.getSecurityManager();
		// Every permission check passes so only checkExit intervenes: it records the status and
		// throws, so the JVM keeps running. SecurityManager is deprecated for removal, hence the
		// suppression.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("crash under test");
			});
			crashing.start();
			// The join is bounded at 20 s so a handler that never exits cannot hang the test.
			crashing.join(20000);
		} finally {
			// The previous manager is restored in finally, even if starting or joining throws.
			System.setSecurityManager(previous);
		}
		assertEquals(10, exitStatus[0]);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals("程序出错，即将退出:\r\ncrash under test", ShadowToast.getTextOfLatestToast());
		File[] reports = reports();
		assertEquals(1, reports.length);
		// The name must hold two groups of digits between crash- and .cr.
		assertTrue(reports[0].getName().matches("crash-\\d+-\\d+\\.cr"));
		Properties report = new Properties();
		try (FileInputStream in = new FileInputStream(reports[0])) {
			report.load(in);
		}
		assertEquals("crash under test", report.getProperty("EXEPTION"));
		assertTrue(report.getProperty("STACK_TRACE").contains("IllegalStateException"));
		assertEquals("1.0", report.getProperty("versionName"));
	}

	/** At the next start every pending report goes to upload.php and is deleted. */
	@Test
	public void pendingReportsAreUploadedAndDeletedAtTheNextStart() throws IOException {
		TestApp.server();
		// nanoTime makes each mark unique, so a match on the server can only come from this run's
		// files.
		String[] marks = {"first-" + System.nanoTime(), "second-" + System.nanoTime()};
		for (int i = 0; i < marks.length; i++) {
			Properties p = new Properties();
			p.put("EXEPTION", marks[i]);
			// Each file follows the crash-digits-digits.cr pattern and holds one EXEPTION entry.
			try (FileOutputStream out = new FileOutputStream(new File(TestApp.app().getFilesDir(), "crash-2026010" + i + "-1.cr"))) {
				p.store(out, "");
			}
		}
		((BelriniaApplication) TestApp.app()).onCreate();
		// onCreate runs again on the live application, and the test waits up to 10 s for the
		// reports to be gone before checking the server.
		assertTrue(TestApp.waitFor(() -> reports().length == 0, 10000));
		for (String mark : marks) {
			assertTrue(mark, TestApp.server().api.crashReports.stream().anyMatch(r -> r.contains(mark)));
		}
	}
}
