/*
 * When encoding finishes, opens the ActivityMp4Editer activity and passes the path of output.mp4
 * in the video directory, which is the same file VideoMergeCallback tells the merger to write.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import me.belrinia.android.ui.ActivityMp4Editer;
import me.belrinia.android.video.FrameQueueCamera;

public class EditorLauncher implements OnEncodeFinishedListener {
	final FrameQueueCamera camera;

	public EditorLauncher(FrameQueueCamera camera) {
		this.camera = camera;
	}
	@Override
	public void onEncodeFinished(int status) {
		Log.d(FrameQueueCamera.getTag(), "onEncodeFinished()");
		// The camera object serves as the Context, so FrameQueueCamera must be a Context.
		Intent intent = new Intent(camera, ActivityMp4Editer.class);
		String filePath = FrameQueueCamera.getVideoDirectory(camera) + 
				"/output.mp4";
		intent.putExtra("filePath", filePath);
		camera.startActivity(intent);
	}
	
}
