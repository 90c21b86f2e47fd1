package unnamed;

import android.content.Intent;
import android.util.Log;

import me.belrinia.android.ui.ActivityMp4Editer;
import me.belrinia.android.video.VideoCamera2;

public class EditorLauncher implements OnEncodeFinishedListener {
	final VideoCamera2 camera;

	public EditorLauncher(VideoCamera2 camera) {
		this.camera = camera;
	}
	@Override
	public void onEncodeFinished(int paramInt) {
		Log.d(VideoCamera2.getTag(), "onEncodeFinished()");
		Intent localIntent = new Intent(camera, ActivityMp4Editer.class);
		// Must match the output path passed to videoMerger in VideoMergeCallback, or the editor
		// opens a missing or stale file.
		String filePath = VideoCamera2.getVideoDirectory(camera) + 
				"/output.mp4";
		localIntent.putExtra("filePath", filePath);
		camera.startActivity(localIntent);
	}
	
}
