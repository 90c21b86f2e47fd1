/*
 * Runnable that, when run, applies a pressed state fixed at construction to a ShutterButton
 * through updatePressed.
 */
package unnamed;

import me.belrinia.android.video.ShutterButton;

public class ShutterRunnable implements Runnable {
	final ShutterButton shutter;
	private final boolean pressed;

	public ShutterRunnable(ShutterButton shutterButton, boolean pressed) {
		this.shutter = shutterButton;
		this.pressed = pressed;
	}

	@Override
	public void run() {
		ShutterButton.updatePressed(shutter, pressed);
	}
}
