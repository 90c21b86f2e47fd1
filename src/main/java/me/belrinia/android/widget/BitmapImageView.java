package me.belrinia.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.ImageUtils;

/**
 * ImageView that also shows a picture from a local file.
 */
public class BitmapImageView extends ImageView {

	public BitmapImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImagePath(String path) {
		// A missing or unreadable file keeps the current picture.
		Bitmap bitmap = ImageUtils.decodeLocalBitmap(path);
		if (bitmap != null) {
			setImageBitmap(bitmap);
		}
	}
}
