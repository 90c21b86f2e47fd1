/*
 * Clips the ImageView's usual drawing to a circle centred in the view, with a radius of half the
 * shorter side, e.g. 120×80 px gives radius 40.
 */
package me.belrinia.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cropped to a circle (avatars).
 */
public class CircularImage extends ImageView {
	private final Path clip = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		clip.reset();
		clip.addCircle(width / 2, height / 2, Math.min(width, height) / 2, Path.Direction.CW);
		// Saving and restoring limits the clip to the picture, so later drawing on this canvas is
		// not cut.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
