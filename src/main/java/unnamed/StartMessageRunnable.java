/*
 * Runs on the handler thread for ProgressRunnable. It sends start message 2000 and then releases
 * the waiting background thread.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

class StartMessageRunnable implements Runnable {
	private final CountDownLatch latch;
	final ProgressRunnable parent;
	StartMessageRunnable(ProgressRunnable progressRunnable,CountDownLatch latch) {
		this.latch=latch;
		this.parent=progressRunnable;
	}

	public void run() {
		// Any exception while sending is swallowed so the latch is always counted down; otherwise
		// the waiting thread would block forever.
		try {
			this.parent.handler.sendMessage(this.parent.handler.obtainMessage(2000)); // background work starting
		} catch (Exception e) {
		}
		this.latch.countDown();
	}
}
