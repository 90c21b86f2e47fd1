package me.belrinia.android.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import me.belrinia.android.R;

/**
 * Segmented progress bar of the older recorders: grows while START, stops on PAUSE, shows the last
 * segment in red on DELETE and drops it on DELETED. Each finished segment is marked at the total
 * length reached (markSegment). Its length (recordMaxDuration) and minimum mark
 * (recordMinDuration) come from the layout.
 */
public class ProgressView_before extends View {

	public enum State {
		START, PAUSE, DELETE, DELETED
	}

	private final Paint progressPaint = new Paint();
	private final Paint deletePaint = new Paint();
	private final Paint markPaint = new Paint();
	private final ArrayList<Integer> marks = new ArrayList<Integer>();
	private final int maxDuration;
	private final int minDuration;
	private State state = State.PAUSE;
	private long startTime;

	public ProgressView_before(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView_before);
		maxDuration = a.getInt(R.styleable.ProgressView_before_recordMaxDuration, 8000);
		minDuration = a.getInt(R.styleable.ProgressView_before_recordMinDuration, 0);
		a.recycle();
		progressPaint.setColor(0xFF3CC8A0);
		deletePaint.setColor(0xFFE04040);
		markPaint.setColor(0xFFFFFFFF);
	}

	public void setCurrentState(State state) {
		this.state = state;
		if (state == State.START) {
			startTime = System.currentTimeMillis();
		} else if (state == State.DELETED && !marks.isEmpty()) {
			marks.remove(marks.size() - 1);
		}
		invalidate();
	}

	/** Marks the end of a segment at totalMs, the total length recorded so far. */
	public void markSegment(int totalMs) {
		marks.add(totalMs);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth(), height = getHeight();
		int last = marks.isEmpty() ? 0 : marks.get(marks.size() - 1);
		int progress = last;
		if (state == State.START) {
			progress = Math.min(maxDuration, last + (int) (System.currentTimeMillis() - startTime));
			postInvalidateDelayed(30);
		}
		canvas.drawRect(0, 0, (float) progress * width / maxDuration, height, progressPaint);
		if (state == State.DELETE && !marks.isEmpty()) {
			int from = marks.size() > 1 ? marks.get(marks.size() - 2) : 0;
			canvas.drawRect((float) from * width / maxDuration, 0, (float) last * width / maxDuration, height, deletePaint);
		}
		for (int mark : marks) {
			float x = (float) mark * width / maxDuration;
			canvas.drawRect(x - 2, 0, x, height, markPaint);
		}
		if (minDuration > 0) {
			float x = (float) minDuration * width / maxDuration;
			canvas.drawRect(x, 0, x + 2, height, markPaint);
		}
	}
}
