/*
 * Background wrapper used by ImageCropper. It posts a StartMessageRunnable, waits until message
 * 2000 has been sent on the handler thread, runs the task, and then sends 2001.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.CountDownLatch;

class ProgressRunnable implements Runnable
{
	final ImageCropper cropper;
	private Runnable task;
	Handler handler;
	private String label;
	
	public ProgressRunnable(ImageCropper cropper,String label,Runnable task,Handler handler)
	{
		this.cropper=cropper;
		this.label=label;
		this.task=task;
		this.handler=handler;
	}
	
	public void run() {
		CountDownLatch lock=new CountDownLatch(1);
		this.handler.post(new StartMessageRunnable(this, lock));
		
		try {
			// Waiting ensures 2000 is queued before any task work, so the start message always
			// comes before 2001.
			lock.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		
		try {
			this.task.run();
		} finally {
			this.handler.sendMessage(this.handler.obtainMessage(2001));// background work finished
		}
	}
}
