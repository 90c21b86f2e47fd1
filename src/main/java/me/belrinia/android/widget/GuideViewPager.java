package me.belrinia.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Guide pager that draws a background picture behind its pages. The picture is scaled to cover
 * the pager and moves slower than the pages (parallax).
 */
public class GuideViewPager extends ViewPager {
	private Bitmap background;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public GuideViewPager(Context context) {
		super(context);
	}

	public GuideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBackGroud(Bitmap bitmap) {
		background = bitmap;
		setWillNotDraw(bitmap == null);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (background != null && getWidth() > 0 && getHeight() > 0) {
			float scale = Math.max((float) getHeight() / background.getHeight(),
					(float) getWidth() / background.getWidth());
			float travel = Math.max(0, background.getWidth() * scale - getWidth());
			int pages = getAdapter() == null ? 1 : Math.max(1, getAdapter().getCount());
			float fraction = pages > 1 ? (float) getScrollX() / (getWidth() * (pages - 1)) : 0;
			canvas.save();
			// The canvas is scrolled with the pages; stay at the screen position of the parallax
			canvas.translate(getScrollX() - travel * fraction, 0);
			canvas.scale(scale, scale);
			canvas.drawBitmap(background, 0, 0, paint);
			canvas.restore();
		}
		super.onDraw(canvas);
	}
}
