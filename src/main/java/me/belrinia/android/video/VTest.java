package me.belrinia.android.video;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import unnamed.FFmpegClickListener;

/**
 * Developer test screen: one button that runs an ffmpeg command.
 */
public class VTest extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button button = new Button(this);
		button.setText("ffmpeg");
		button.setOnClickListener(new FFmpegClickListener(this));
		setContentView(button);
	}
}
