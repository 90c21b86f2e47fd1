package me.belrinia.android.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import unnamed.BlinkHandler;

/**
 * Recording progress bar: each part of the MediaObject as a segment over maxDuration (a part marked
 * for deletion in red, the part being recorded growing), a mark at the 3 s minimum and, while
 * not recording, a blinking cursor at the end.
 */
public class ProgressView extends View {
	private static final int MIN_DURATION = 3000;

	private final Paint progressPaint = new Paint();
	private final Paint removePaint = new Paint();
	private final Paint markPaint = new Paint();
	private final Paint cursorPaint = new Paint();
	private final Handler blinkHandler = new BlinkHandler(this);
	private MediaObject mediaObject;
	private int maxDuration = 10000;
	private boolean blinkOn;
	private boolean stopped;

	public ProgressView(Context context) {
		this(context, null);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressPaint.setColor(0xFF3CC8A0);
		removePaint.setColor(0xFFE04040);
		markPaint.setColor(0xFFFFFFFF);
		cursorPaint.setColor(0xFFFFD200);
	}

	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
	}

	public void setData(MediaObject mediaObject) {
		this.mediaObject = mediaObject;
		stopped = false;
		blinkHandler.removeMessages(0);
		blinkHandler.sendEmptyMessage(1);
	}

	public static void setBlinkOn(ProgressView view, boolean on) {
		view.blinkOn = on;
	}

	public static boolean isBlinkOn(ProgressView view) {
		return view.blinkOn;
	}

	/** Blinking stops while a part is recorded and once the view is gone. */
	public static boolean isBlinkStopped(ProgressView view) {
		return view.stopped || view.isRecording();
	}

	public static boolean shouldBlink(ProgressView view) {
		return !isBlinkStopped(view);
	}

	private boolean isRecording() {
		MediaObject.MediaPart part = mediaObject == null ? null : mediaObject.getCurrentPart();
		return part != null && part.recording;
	}

	@Override
	protected void onDetachedFromWindow() {
		stopped = true;
		blinkHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth(), height = getHeight();
		float left = 0;
		if (mediaObject != null) {
			for (MediaObject.MediaPart part : mediaObject.getMediaParts()) {
				float right = Math.min(width, left + (float) part.getDuration() * width / maxDuration);
				if (right > left) {
					// 2 px gap after each part
					canvas.drawRect(left, 0, Math.max(left, right - 2), height, part.remove ? removePaint : progressPaint);
				}
				left = right;
			}
		}
		float mark = (float) MIN_DURATION * width / maxDuration;
		canvas.drawRect(mark, 0, mark + 2, height, markPaint);
		if (isRecording() || blinkOn) {
			canvas.drawRect(left, 0, Math.min(width, left + 6), height, cursorPaint);
		}
		if (!isBlinkStopped(this) && !blinkHandler.hasMessages(0) && !blinkHandler.hasMessages(1)) {
			blinkHandler.sendEmptyMessage(1);
		}
	}
}
