/*
 * Completion listener for the segment merge: onEncodeFinished passes VideoCamera's output path to
 * ActivityMp4Editer in the filePath extra.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import me.belrinia.android.ui.ActivityMp4Editer;
import me.belrinia.android.ui.VideoCamera;

public class VideoCameraEditorLauncher implements OnEncodeFinishedListener {
    final VideoCamera camera;

    public VideoCameraEditorLauncher(VideoCamera camera) {
        this.camera = camera;
    }

    @Override
    public void onEncodeFinished(int status) {
        // The editor opens with the output path whatever status is, after the concat.txt list is
        // deleted.
        Log.d(VideoCamera.getTag(), "onEncodeFinished()");
        FileUtils.deleteFiles(new String[]{VideoCamera.getFileDirectory(camera) + "/concat.txt"});
        // Started from the camera activity's own context, so the editor opens on top of the camera
        // screen.
        Intent intent = new Intent(camera, ActivityMp4Editer.class);
        intent.putExtra("filePath", VideoCamera.getOutputPath(camera));
        camera.startActivity(intent);
    }
}
