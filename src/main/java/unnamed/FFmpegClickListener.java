/*
 * On click, logs the path of out.ts under the owner's VideoCache external files folder. It then
 * runs a fixed ffmpeg argument list through the shared VideoEncoder instance.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import java.io.File;

import me.belrinia.android.utils.VideoEncoder;
import me.belrinia.android.video.VTest;

public class FFmpegClickListener implements View.OnClickListener {
	final VTest owner;
	public FFmpegClickListener(VTest vTest) {
		owner = vTest;
	}

	@Override
	public void onClick(View v) {
		Log.d("sss", owner.getExternalFilesDir("VideoCache").getAbsolutePath() + File.separator + "out.ts");
		// The array mirrors a command line, with ffmpeg as the first element.
		String[] command = {"ffmpeg", "-list_devices", "true", "-f", "dshow", "-i", "dummy"};
		VideoEncoder.getInstance().FFmpegRun(command);
	}
}
