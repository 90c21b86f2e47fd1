/*
 * Finds faces in a copy of the cropper's bitmap scaled down to at most 256 pixels wide, using the
 * platform FaceDetector. run() executes on the background thread started by BitmapSyncRunnable,
 * after the view has been synced. It then posts FaceDetectResultTask to the cropper's handler,
 * which calls updateHighlight to add the default centred square crop highlight.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;

import me.belrinia.android.widget.HighlightView;

class FaceDetectTask implements Runnable
	{
		/**
		 * Starts as the downscale factor and is inverted in run() to map detector coordinates back
		 * to full size.
		 */
		float scale;
		final ImageCropper owner;
		FaceDetector.Face[] faces;
		Matrix imageMatrix;
		int faceCount;
		
		FaceDetectTask(ImageCropper owner)
		{
			this.owner=owner;
			this.scale = 1F;
			// Array length 3 caps detection at three faces, since it is passed as the detector's
			// maximum.
			this.faces = new FaceDetector.Face[3];
		}
		
		/**
		 * Builds the largest centred square. For example, a 400x300 bitmap gives a 300x300 square
		 * at x=50, y=0. The square is placed in image coordinates through the view's image matrix.
		 */
		final void updateHighlight()
		{
			final HighlightView hv = new HighlightView(owner.cropView);
			final int width = owner.bitmap.getWidth();
			final int height = owner.bitmap.getHeight();
			final Rect imageRect = new Rect(0, 0, width, height);
			
			// default crop is the largest centered square
			final int cropWidth = Math.min(width, height);
			@SuppressWarnings("SuspiciousNameCombination")
			final int cropHeight = cropWidth;
			
			final int x = (width - cropWidth) / 2;
			final int y = (height - cropHeight) / 2;
			
			final RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
			hv.setup(imageMatrix, imageRect, cropRect, false, true);
			owner.cropView.addHighlight(hv);
		}
		
		private Bitmap scaleBitmap() {
			if(owner.bitmap==null){
				return null;
			}
			// Bitmaps wider than 256 are scaled to 256 wide. For example, a width of 1024 gives a
			// scale of 0.25. Narrower bitmaps keep scale 1.
			if (owner.bitmap.getWidth() > 256) {
				this.scale = 256F / owner.bitmap.getWidth();
			}
			Matrix matrix=new Matrix();
			matrix.setScale(this.scale, this.scale);
			// With scale 1 and the full size, Bitmap.createBitmap may return the source bitmap
			// itself, which the recycle check in run() accounts for.
			return Bitmap.createBitmap(owner.bitmap, 0, 0, owner.bitmap.getWidth(), owner.bitmap.getHeight(), matrix, true);
		}
		
		public void run() {
			this.imageMatrix = owner.cropView.getImageMatrix();
			Bitmap faceBitmap = scaleBitmap();
			// For example, 0.25 becomes 4.
			this.scale = 1F / this.scale;
			
			if (faceBitmap!=null) {
				FaceDetector detector = new FaceDetector(faceBitmap.getWidth(), faceBitmap.getHeight(), faces.length);
				faceCount= detector.findFaces(faceBitmap, faces);
			}
			
			// The copy is recycled only when it is a separate bitmap; recycling the source would
			// break the crop view.
			if (faceBitmap != null && faceBitmap != owner.bitmap) {
				faceBitmap.recycle();
			}
			// The result step changes views, so it is posted to the handler's thread instead of
			// run here.
			owner.handler.post(new FaceDetectResultTask(this));
		}
	}
