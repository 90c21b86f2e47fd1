/*
 * A horizontal strip of bitmap thumbnails with scroll reporting. Its first child, a LinearLayout,
 * is looked up on each measure and receives one view per added bitmap, built by BitmapAdapter.
 * Every scroll step reports the new x to the scroll-changed listener. Any touch move marks a
 * fling, and the next scroll step smaller than 2 px, or one that reaches x 0, reports a stop once.
 */
package me.belrinia.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapAdapter;
import unnamed.OnScrollChangedListener;
import unnamed.OnScrollStoppedListener;

public class VideoCaptureHorView extends HorizontalScrollView {
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
 	private BitmapAdapter adapter = new BitmapAdapter();
 	private LinearLayout container;
 	/**
 	 * This flag is set by any touch move and cleared once a stop has been reported.
 	 */
 	private boolean isFling;
	private OnScrollChangedListener scrollChangeListener;
 	private OnScrollStoppedListener scrollStoppedListener;
	public VideoCaptureHorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_UP:
			// performClick runs on release, and the event still goes on to the scroll view.
			performClick();
			break;
		case MotionEvent.ACTION_MOVE:
			isFling = true;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setOnScrollChangedListener(
			OnScrollChangedListener scrollChangeListener) {
		this.scrollChangeListener = scrollChangeListener;
	}

	public void setOnScrollStoppedListener(
			OnScrollStoppedListener scrollStoppedListener) {
		this.scrollStoppedListener = scrollStoppedListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY){        
		Log.i("MyHorizontalScrollView", "X from [" + oldX + "] to [" + x + "] getMeasuredWidth() [" + getMeasuredWidth() + "]");
		if (isFling) {
			Log.i("MyHorizontalScrollView", "mIsFling [" + isFling + "]");
			// a fling counts as stopped once the scroll step is tiny or the start is reached
			if (Math.abs(x - oldX) < 2 || x == 0) {
				if (scrollStoppedListener != null) {
					scrollStoppedListener.onScrollStopped();
				}
				// Clearing the flag stops further reports until a new move. For example, a step
				// from 120 to 119 is 1 px and reports one stop.
				isFling = false;
			}
		}
		if (scrollChangeListener != null) {
			scrollChangeListener.onScrollChanged(x);
		}
		super.onScrollChanged(x, y, oldX, oldY);
	}

	public void addBitmap(Bitmap bitmap) {
		bitmaps.add(bitmap);
		adapter.setBitmaps(bitmaps);
		adapter.notifyDataSetChanged();
		// container is assigned only in onMeasure, so a measure pass must happen before the first
		// bitmap is added.
		View view = adapter.getView(bitmaps.size() - 1, null, container);
		// The new view goes right after the earlier thumbnails. For example, with one placeholder
		// child, the first add puts the view at 0 and pushes the placeholder to 1, and the next
		// lines remove it. The second add finds nothing at index 2.
		container.addView(view, bitmaps.size() - 1);
		if(container.getChildAt(bitmaps.size())!=null){

			container.removeViewAt(bitmaps.size());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The lookup repeats on every measure and casts the first child, so that child must be a
		// LinearLayout.
		container = (LinearLayout) getChildAt(0);

	}
}
