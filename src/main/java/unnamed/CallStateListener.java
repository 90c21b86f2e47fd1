package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
	final BufferingMediaPlayer owner;

	CallStateListener(BufferingMediaPlayer owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// Any state other than idle, so both ringing and an active call pause playback.
		// Nothing resumes it when the call ends.
		if ((state != TelephonyManager.CALL_STATE_IDLE) && (owner.player != null)) {
			owner.player.pause();
		}
	}
}
