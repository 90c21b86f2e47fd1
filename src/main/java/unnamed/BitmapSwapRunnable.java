/*
 * Runs on the cropper's handler thread to install a new bitmap in the crop view, recentre a view
 * that is not zoomed, and then release the background thread waiting on the latch.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class BitmapSwapRunnable implements Runnable {
		private final Bitmap newBitmap;
		private final CountDownLatch latch;
		final BitmapSyncRunnable parent;
		
		BitmapSwapRunnable(BitmapSyncRunnable parent,Bitmap newBitmap,CountDownLatch latch) {
			this.newBitmap=newBitmap;
			this.latch=latch;
			this.parent=parent;
		}
		
		public void run() {
			// The swap happens only for a non-null bitmap that differs from the current one. The
			// old bitmap is recycled only after the view has been given the new one.
			if (newBitmap != this.parent.cropper.bitmap && newBitmap != null) {
				this.parent.cropper.cropView.replaceBitmap(newBitmap, true);
				this.parent.cropper.bitmap.recycle();
				this.parent.cropper.bitmap = newBitmap;
			}
			if (this.parent.cropper.cropView.getScale() == 1F) {
				this.parent.cropper.cropView.center(true, true);
			}
			// Counting down always happens, even with no swap, so the waiting thread can go on.
			this.latch.countDown();
		}
	}
