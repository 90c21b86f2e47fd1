/*
 * A bar that keeps both thumbs as fractions from 0 to 1, maps them to pixels for drawing and
 * touch, and converts them to T only when it tells the listener. A touch picks the nearer thumb,
 * drags it without letting it pass the other one, and reports the range on lift, or on every move
 * if setNotifyWhileDragging was turned on.
 */
package me.belrinia.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import unnamed.OnRangeSeekBarChangeListener;

/**
 * Bar with two thumbs that select a range between a fixed minimum and maximum.
 */
public class VideoRangeSeekBar<T extends Number> extends View {
	/**
	 * The type of absoluteMin decides what valueOf returns: Integer and Long values are rounded,
	 * Float is narrowed, and any other type becomes a Double.
	 */
	private final T absoluteMin, absoluteMax;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	// Thumb positions as fractions of the bar, 0 to 1.
	private double normalizedMin = 0d, normalizedMax = 1d;
	/**
	 * -1 means no thumb is held, 0 the min thumb and 1 the max thumb.
	 */
	private int pressedThumb = -1;
	/**
	 * When false, the listener hears only on lift or cancel.
	 */
	private boolean notifyWhileDragging;
	private OnRangeSeekBarChangeListener<T> listener;

	public VideoRangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
		super(context);
		this.absoluteMin = absoluteMin;
		this.absoluteMax = absoluteMax;
		// 12 dp converted to pixels.
		thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
		setMinimumHeight((int) (thumbRadius * 2 + 0.5f));
	}

	public void setNotifyWhileDragging(boolean flag) {
		notifyWhileDragging = flag;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	/** Space left free at each end of the bar, so a thumb at an end stays whole. */
	public int getLeftRightPadding() {
		return (int) thumbRadius;
	}

	@SuppressWarnings("unchecked")
	private T valueOf(double normalized) {
		// Linear mapping, for example min 0, max 10000 and normalized 0.25 give 2500.
		double v = absoluteMin.doubleValue() + normalized * (absoluteMax.doubleValue() - absoluteMin.doubleValue());
		if (absoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		} else if (absoluteMin instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		} else if (absoluteMin instanceof Float) {
			return (T) Float.valueOf((float) v);
		}
		return (T) Double.valueOf(v);
	}

	private float toScreen(double normalized) {
		// Thumb centres are inset by thumbRadius at each end, for example width 224 and radius 12
		// put 0.5 at 112.
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double toNormalized(float x) {
		double width = getWidth() - 2 * thumbRadius;
		// Clamped to 0 to 1, and any touch gives 0 when the view is too narrow to have a track.
		return width <= 0 ? 0d : Math.min(1d, Math.max(0d, (x - thumbRadius) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses 200 px when the width is unspecified, and always uses a fixed height whatever the
		// spec says.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200 : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, (int) (thumbRadius * 2 + 0.5f));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() / 2f;
		paint.setStrokeWidth(thumbRadius / 3);
		paint.setColor(0xff888888);
		// The grey full track, the blue selected span and then the white thumbs are drawn in that
		// order, so the thumbs end up on top.
		canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
		paint.setColor(0xff33b5e5);
		canvas.drawLine(toScreen(normalizedMin), y, toScreen(normalizedMax), y, paint);
		paint.setColor(0xffffffff);
		canvas.drawCircle(toScreen(normalizedMin), y, thumbRadius * 0.8f, paint);
		canvas.drawCircle(toScreen(normalizedMax), y, thumbRadius * 0.8f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				double x = toNormalized(event.getX());
				// On a tie the min thumb wins.
				pressedThumb = Math.abs(x - normalizedMin) <= Math.abs(x - normalizedMax) ? 0 : 1;
				// The chosen thumb jumps straight to the finger.
				moveThumb(event.getX());
				return true;
			case MotionEvent.ACTION_MOVE:
				if (pressedThumb >= 0) {
					moveThumb(event.getX());
					if (notifyWhileDragging) {
						notifyListener();
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pressedThumb >= 0) {
					moveThumb(event.getX());
					pressedThumb = -1;
					notifyListener();
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	private void moveThumb(float screenX) {
		double x = toNormalized(screenX);
		if (pressedThumb == 0) {
			// Each thumb stops at the other, so normalizedMin never exceeds normalizedMax.
			normalizedMin = Math.min(x, normalizedMax);
		} else {
			normalizedMax = Math.max(x, normalizedMin);
		}
		invalidate();
	}

	private void notifyListener() {
		if (listener != null) {
			listener.onRangeChanged(this, valueOf(normalizedMin), valueOf(normalizedMax));
		}
	}
}
