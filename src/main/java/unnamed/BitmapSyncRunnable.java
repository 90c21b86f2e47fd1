/*
 * Background step that syncs the crop view on the handler thread and then runs face detection.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class BitmapSyncRunnable implements Runnable {
		final ImageCropper cropper;
		
		BitmapSyncRunnable(ImageCropper cropper) {
			this.cropper=cropper;
		}
		
		public void run() {
			CountDownLatch countDownLatch = new CountDownLatch(1);
			Bitmap b = this.cropper.bitmap;
			// The swap touches views, so it is posted to the handler; await blocks until that
			// runnable counts down.
			cropper.handler.post(new BitmapSwapRunnable(this,b,countDownLatch));
			
			try {
				countDownLatch.await();
			} catch (InterruptedException e) {
				// An interrupt while waiting is rethrown unchecked, so face detection is skipped.
				throw new RuntimeException(e);
			}
			
			cropper.faceDetectTask.run();
		}
	}
