/*
 * The action bar's round upload progress. A CircleUploadProgressPainter set to a fixed blue paints
 * a background circle, the secondary progress and, on top, the main progress, each sweeping from
 * the painter's start angle. onSizeChanged passes the size to the painter for its bounds.
 */
package me.belrinia.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import unnamed.CircleUploadProgressPainter;

/**
 * Round upload progress of the action bar: a pie of the main progress over a track of the sub
 * progress, drawn with CircleUploadProgressPainter.
 */
public class CircleUploadProgress extends View {
	private final CircleUploadProgressPainter painter = new CircleUploadProgressPainter(this);
	private int maxProgress = 100;
	private float mainProgress;
	private int subProgress;

	public CircleUploadProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		painter.setColor(0xFF33B5E5);
	}

	public static int getMaxProgress(CircleUploadProgress progress) {
		return progress.maxProgress;
	}

	/** Restores the maximum that an animation had changed. */
	public static void applyResetValue(CircleUploadProgress progress, int value) {
		progress.maxProgress = value;
	}

	public void setMainProgress(float progress) {
		// Stored as given, with no clamping, so a value above maxProgress asks for a sweep beyond
		// a full turn.
		mainProgress = progress;
		invalidate();
	}

	public void setSubProgress(int progress) {
		subProgress = progress;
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
		// Without a positive maximum the sweep would divide by zero, so the view stays blank.
		if (maxProgress <= 0) {
			return;
		}
		canvas.drawArc(painter.bounds, 0, 360, painter.filled, painter.backgroundPaint);
		canvas.drawArc(painter.bounds, painter.startAngle, 360f * subProgress / maxProgress,
				painter.filled, painter.trackPaint);
		canvas.drawArc(painter.bounds, painter.startAngle, 360f * mainProgress / maxProgress,
				painter.filled, painter.progressPaint);
	}
}
