/*
 * Receives upload and publish progress. onPinAdded gets null when publishing fails or nothing is
 * pending.
 */
package unnamed;

import me.belrinia.android.domain.Pins;

public interface PinCallback {

	public abstract void onUploadStart();

	public abstract void onProgress(int progress);

	public abstract void onSubmitStart();

	public abstract void onPinAdded(Pins result);
}
