package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import me.belrinia.android.video.MergeTest;

public class FrameLoadHandler extends Handler {
	final MergeTest owner;
	public FrameLoadHandler(MergeTest mergeTest) {
		owner = mergeTest;
	}

	@Override
	public void dispatchMessage(Message msg) {
		// Message 1 continues the owner's frame loading; every message then goes through normal
		// dispatch.
		switch (msg.what) {
		case 1:
			Log.d(MergeTest.getTag(), "horizontalScrollView.addChildren");
			MergeTest.continueLoading(owner);
			break;
		default:
			break;
		}
		super.dispatchMessage(msg);
	}
}
