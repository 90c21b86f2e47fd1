package me.belrinia.android.recorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface the recorder's camera preview is shown on (AVRecorder.setPreviewDisplay).
 */
public class GLCameraView extends SurfaceView {

	public GLCameraView(Context context) {
		super(context);
	}

	public GLCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
