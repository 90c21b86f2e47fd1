package unnamed;

import android.telephony.PhoneStateListener;

class CallStateListener extends PhoneStateListener {
	final BufferingMediaPlayer owner;

	CallStateListener(BufferingMediaPlayer owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// Any state other than 0 (idle), so both ringing and an active call pause playback.
		// Nothing resumes it when the call ends.
		if ((state != 0) && (owner.player != null)) {
			owner.player.pause();
		}
	}
}
