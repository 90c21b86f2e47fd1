/*
 * Coordinates cropping of a bitmap shown in a CropImageView. setBitmap stores the bitmap and,
 * unless the activity is finishing, starts a thread running ProgressRunnable. That runnable sends
 * start and finish messages around BitmapSyncRunnable, which syncs the view on the handler and
 * then runs face detection to add a default highlight. getCroppedBitmap copies the highlighted
 * region once, and saveBitmap writes a bitmap as JPEG.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import me.belrinia.android.R;
import me.belrinia.android.widget.CropImageView;
import me.belrinia.android.widget.HighlightView;

/**
 * 图片处理类
 *
 */
public class ImageCropper {

	Bitmap bitmap;
	CropImageView cropView;
	/**
	 * Created with the cropper, so detection reads the same bitmap, view and handler.
	 */
	Runnable faceDetectTask=new FaceDetectTask(this);
	Handler handler;
	public boolean faceFound;
	public boolean processed;
	public HighlightView cropHighlight;
	public final static File externalStorageDir = Environment.getExternalStorageDirectory();
	private Context context;
	
	public final static File saveDir = new File(externalStorageDir, "weixin");
	public ImageCropper(Context context,CropImageView cropView,Handler handler) {
		this.context=context;
		this.cropView=cropView;
		// Registers the cropper with the view before any bitmap is set.
		this.cropView.setCropImage(this);
		this.handler=handler;
		
	}
	
	private void runInBackground(String title,Runnable task,Handler handler) {
		new Thread(new ProgressRunnable(this, title, task, handler)).start();
	}
	
	/**
	 * Returns the input unchanged if a crop was already done or no highlight exists. processed is
	 * set before cropping, so later calls return the uncropped input. For example, a 100x80 crop
	 * rect yields a new 100x80 RGB_565 bitmap holding that region; RGB_565 has no alpha channel.
	 */
	private Bitmap cropBitmap(final Bitmap bm) {
		Bitmap bitmap=bm;
		if (processed || cropHighlight == null)
			return bitmap;
		
		processed = true;
		
		Rect rect = cropHighlight.getCropRect();
		final int width = rect.width();
		final int height = rect.height();
		
		bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		final Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(bm, rect, new Rect(0, 0, width, height), null);
		return bitmap;
	}
	
	private void startDetection() {
		// The context must be an Activity, or this cast throws ClassCastException.
		if (!((Activity)this.context).isFinishing()) {
			runInBackground(this.context.getResources().getString(R.string.crop_wait), new BitmapSyncRunnable(this), this.handler);
		}
	}
	
	public Bitmap getCroppedBitmap() {
		Bitmap bitmap=cropBitmap(this.bitmap);
		// Highlights are cleared even when no crop took place.
		this.cropView.highlightViews.clear();
		return bitmap;
	}
	
	/**
	 * Returns the given path on success, or null when the file can't be opened or written. JPEG
	 * quality is 100.
	 */
	public String saveBitmap(Bitmap bitmap,String path) {
		FileOutputStream fos=null;
		try {
			fos=new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			path=null;
			e.printStackTrace();
		} catch (IOException e) {
			path=null;
			e.printStackTrace();
		}
		return path;
	}
	
	/**
	 * Each call starts a new background detection run.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap=bitmap;
		this.startDetection();
	}
	
	public void reset() {
		this.cropView.highlightViews.clear();
		this.cropView.invalidate();
	}
}
