/*
 * Turns numbered messages into recording steps and control changes for a VideoCamera screen. The
 * recording flag and duration totals live in VideoCamera's static state. Message 3 starts a
 * recording. Message 4 ends the current segment and adds its time to the totals. Messages 6, 11
 * and 12 switch the buttons on or off.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import me.belrinia.android.ui.VideoCamera;
import me.belrinia.android.video.ProgressView_before;

public class CameraMessageHandler extends Handler {
    final VideoCamera camera;

    public CameraMessageHandler(VideoCamera camera) {
        this.camera = camera;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // The check stops a second start while a recording is already running.
                if (!VideoCamera.isRecording()) {
                    VideoCamera.startRecording(camera);
                }
                break;
            case 4:
                // Message 11 disables the controls before the segment is finished. The total then
                // grows by the last record time, e.g. 3000 plus 1500 gives 4500, and that total
                // marks the segment end on the progress view.
                VideoCamera.getHandler().sendEmptyMessage(11);
                VideoCamera.setRecording(false);
                VideoCamera.finishSegment(camera, false);
                VideoCamera.getSegmentDurations(camera).add(VideoCamera.getLastRecordTime());
                VideoCamera.setTotalDuration(VideoCamera.getTotalDuration() + VideoCamera.getLastRecordTime());
                VideoCamera.getProgressView(camera).setCurrentState(ProgressView_before.State.PAUSE);
                // The cast to int truncates the long total.
                VideoCamera.getProgressView(camera).markSegment((int) VideoCamera.getTotalDuration());
                break;
            case 6:
                // Message 6 re-enables import and shutter but leaves the delete button as it was.
                VideoCamera.getImportButton(camera).setEnabled(true);
                VideoCamera.getShutterButton(camera).setEnabled(true);
                break;
            case 11:
                VideoCamera.getDeleteButton(camera).setEnabled(false);
                VideoCamera.getImportButton(camera).setEnabled(false);
                VideoCamera.getShutterButton(camera).setEnabled(false);
                break;
            case 12:
                VideoCamera.getDeleteButton(camera).setEnabled(true);
                VideoCamera.getImportButton(camera).setEnabled(true);
                VideoCamera.getShutterButton(camera).setEnabled(true);
                break;
        }
    }
}
