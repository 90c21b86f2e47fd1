package me.belrinia.android.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.RecordListener;
import unnamed.ShutterRunnable;

/**
 * Record button of the older recorders: pressing it tells the listener that recording should start
 * (onRecordingChanged(true)), releasing it that it should stop (posted, so it arrives after the
 * click); a click is reported as onRecordStart.
 */
public class ShutterButton extends ImageView {
	private RecordListener listener;
	private boolean pressed;

	public ShutterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnShutterButtonListener(RecordListener listener) {
		this.listener = listener;
	}

	public static void updatePressed(ShutterButton button, boolean pressed) {
		if (button.listener != null) {
			button.listener.onRecordingChanged(pressed);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		boolean now = isPressed();
		if (now != pressed) {
			pressed = now;
			if (now) {
				updatePressed(this, true);
			} else {
				post(new ShutterRunnable(this, false));
			}
		}
	}

	@Override
	public boolean performClick() {
		boolean result = super.performClick();
		if (listener != null) {
			listener.onRecordStart();
		}
		return result;
	}
}
