/*
 * Bitmap helpers: center-cropping to a square and scaling it, grabbing a video frame through
 * FFmpegMediaMetadataRetriever, downloading an image over HTTP and saving it as a JPEG file, and
 * decoding a local file. downloadFaceImage builds a file name from the URL's hash and decodes the
 * response. It then takes an extension from two header bytes through detectImageExtension and
 * extensionForHeader, and writes the bitmap with saveBitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.belrinia.android.utils.FFmpegMediaMetadataRetriever;

public class ImageUtils {

	/**
	 * Crops the centered square of the shorter side and scales it to newSize by newSize. For a
	 * 400x300 source the crop starts at x = (400-300)/2 = 50 and y = 0 with edge 300, then scales
	 * by newSize/300. A null source gives null.
	 */
	public static Bitmap scaleCenterCrop(Bitmap source, int newSize,boolean recycle) {
		Bitmap dst = null;
		if (source != null) {
			int sourceWidth = source.getWidth();
			int sourceHeight = source.getHeight();
			Bitmap square = source;

			if (sourceWidth != sourceHeight) {
				// 截取正方形图片
				int xTopLeft = sourceWidth > sourceHeight ? (sourceWidth - sourceHeight) / 2
						: 0;
				int yTopLeft = sourceWidth > sourceHeight ? 0
						: (sourceHeight - sourceWidth) / 2;

				int edge = sourceWidth > sourceHeight ? sourceHeight
						: sourceWidth;

				square = Bitmap.createBitmap(source, xTopLeft, yTopLeft, edge,
						edge, null, false);
			}

			Matrix matrix = new Matrix();
			float scale = (float) (newSize * 1.0 / square.getWidth());
			matrix.postScale(scale, scale);

			dst = Bitmap.createBitmap(square, 0, 0, square.getWidth(),
					square.getHeight(), matrix, true);

			if (recycle) {
				// When the result is the source object itself, recycling it would make the
				// returned bitmap unusable, so the equals check guards against that.
				if (source != null && !source.equals(dst)
						&& !source.isRecycled()) {
					source.recycle();
				}
			}

		}
		return dst;
	}

	public static Bitmap extractVideoFrame(String url, long timeMillis) {
		FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
		mmr.setDataSource(url);
		// Multiplies by 1000 to turn milliseconds into microseconds for the time argument.
		Bitmap bm = mmr.getFrameAtTime(timeMillis * 1000, 480, 3);
		mmr.release();
		return bm;
	}

	public static String downloadFaceImage(Context context, String url) {
		File dir = context.getExternalFilesDir("pictures/");
		// The same URL always maps to the same file name, so a repeated download overwrites the
		// earlier file.
		String image = dir + "/face" + url.hashCode();
		try {
			URL httpUrl = new URL(url);
			HttpURLConnection httpURLConnection = (HttpURLConnection) httpUrl
					.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.connect();
			InputStream inputStream = httpURLConnection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

			byte[] buf = new byte[2];
			inputStream.read(buf);
			image += detectImageExtension(buf);

			saveBitmap(bitmap, image);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			image = null;
		}
		return image;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to the given path and returns that path, or null
	 * on any exception.
	 */
	public static String saveBitmap(Bitmap bitmap, String image) {
		try {
			File file = new File(image);
			if (!file.exists()) {
				file.delete();
			}
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			image = null;
		}
		return image;
	}

	/**
	 * Turns the bytes into lowercase two-digit hex, so 0x89, 0x50 becomes "8950" and 0x0A becomes
	 * "0a" after zero padding. Null or empty input gives null; otherwise the result is the
	 * extension from extensionForHeader.
	 */
	private static String detectImageExtension(byte[] buf) {
		StringBuilder builder = new StringBuilder();
		if (buf != null && buf.length > 0) {
			for (int i = 0; i < buf.length; i++) {
				int value = buf[i] & 0xFF;
				String hv = Integer.toHexString(value);
				if (hv.length() < 2) {
					builder.append(0);
				}
				builder.append(hv);
			}
			return extensionForHeader(builder.toString());
		}
		return null;
	}

	/**
	 * Maps a four-hex-digit header to a file extension; any unrecognised header falls back to
	 * ".jpg".
	 */
	private static String extensionForHeader(String header) {
		String extension = ".jpg";
		if (header.equals("ffd8"))
			extension = ".jpg";
		else if (header.equals("4749"))
			extension = ".gif";
		else if (header.equals("8950"))
			extension = ".png";
		else if (header.equals("424d"))
			extension = ".bmp";

		return extension;
	}

	public static boolean fileExists(String filePath) {
		boolean rs = false;
		File f = new File(filePath);
		if (f.exists()) {
			rs = true;
		}
		return rs;
	}

	public static Bitmap decodeLocalBitmap(String localFileName) {
		Bitmap bitmap = null;
		if (fileExists(localFileName)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 1 decodes at full resolution; a missing file gives null.
			options.inSampleSize = 1;
			bitmap = BitmapFactory.decodeFile(localFileName, options);
		}

		return bitmap;
	}

}
