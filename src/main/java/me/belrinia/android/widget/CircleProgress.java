/*
 * A round progress view that paints three arcs on top of each other through a
 * CircleProgressPainter: a full background circle, the secondary progress and the main progress.
 * The layout sets the maximum, fill mode, stroke width, colour and inner spacing. onSizeChanged
 * hands the new size to the painter so its bounds follow the view. Setters clamp into 0..max and
 * redraw.
 */
package me.belrinia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import unnamed.CircleProgressPainter;
import unnamed.StyleableIds;

/**
 * Round progress of a download: the main progress is drawn as an arc from the top, clockwise.
 */
public class CircleProgress extends View {
	private final CircleProgressPainter painter;
	private int maxProgress = 100;
	private float mainProgress;
	private int subProgress;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		painter = new CircleProgressPainter(this);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CircleProgressBar);
		maxProgress = a.getInteger(StyleableIds.CircleProgressBar_max, 100);
		painter.setFilled(a.getBoolean(StyleableIds.CircleProgressBar_fill, true));
		painter.strokeWidth = a.getDimensionPixelSize(StyleableIds.CircleProgressBar_Paint_Width, 10);
		painter.setStrokeWidth(painter.strokeWidth);
		painter.color = a.getColor(StyleableIds.CircleProgressBar_Paint_Color, painter.color);
		painter.setColor(painter.color);
		painter.padding = a.getDimensionPixelSize(StyleableIds.CircleProgressBar_Inside_Interval, 0);
		a.recycle();
	}

	public static int getMaxProgress(CircleProgress progress) {
		return progress.maxProgress;
	}

	/** Puts back the maximum that an animation had replaced. */
	public static void applyResetValue(CircleProgress progress, int value) {
		progress.maxProgress = value;
	}

	public void setMainProgress(float progress) {
		// Clamped against the maximum at the time of the call, e.g. with max 100,
		// setMainProgress(140) stores 100; a later applyResetValue does not re-clamp a stored
		// value.
		mainProgress = Math.max(0, Math.min(progress, maxProgress));
		invalidate();
	}

	public void setSubProgress(int progress) {
		subProgress = Math.max(0, Math.min(progress, maxProgress));
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		painter.updateBounds(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A zero or negative maximum would divide by zero below, so nothing is drawn, not even the
		// background.
		if (maxProgress <= 0) {
			return;
		}
		canvas.drawArc(painter.bounds, 0, 360, painter.filled, painter.backgroundPaint);
		canvas.drawArc(painter.bounds, painter.startAngle, 360f * subProgress / maxProgress, painter.filled, painter.trackPaint);
		// The sweep is the share of a full turn, e.g. main 25 of max 100 gives 90°. It is drawn
		// after the sub arc so it lies on top.
		canvas.drawArc(painter.bounds, painter.startAngle, 360f * mainProgress / maxProgress, painter.filled, painter.progressPaint);
	}
}
