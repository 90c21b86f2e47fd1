/*
 * A SurfaceView that shows the camera preview and thins preview frames before handing them to
 * FrameQueueCamera. All camera state (device, previewing flag, parameters, frame timing) lives in
 * FrameQueueCamera and is read and written through its static accessors. The surface callbacks
 * drive the preview: surfaceChanged applies the parameters and starts or rebinds the preview, and
 * surfaceDestroyed drops the holder. onPreviewFrame adds up frame timing and offers a frame once
 * more than 67 ms has been counted.
 */
package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import me.belrinia.android.video.FrameQueueCamera;

public class CameraPreviewView extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback
{
  private SurfaceHolder holder;
  final FrameQueueCamera camera;

  public CameraPreviewView(FrameQueueCamera camera,Context context, Camera device)
  {
    super(context);
    this.camera = camera;
    // The parameters are read from the camera that FrameQueueCamera holds for this instance.
    FrameQueueCamera.setCameraParameters(camera, FrameQueueCamera.getCamera(camera).getParameters());

    holder = getHolder();
    this.holder.addCallback(this);
  }

  /**
   * A static wrapper, so that code outside this class can restart the preview even though
   * startPreview is private.
   */
  public static void restartPreview( CameraPreviewView previewView)
  {
	  previewView.startPreview();
  }

  private void startPreview()
  {
    Log.v(FrameQueueCamera.getTag(), "startPreview");
    // A camera lost to an earlier failure, whose error was shown, is not restarted.
    if (FrameQueueCamera.getCamera(camera) == null)
      return;
    // A running preview is stopped first, so the display and callback are bound again to the
    // current holder before the preview restarts.
    if (FrameQueueCamera.isPreviewing(camera))
    {
    	FrameQueueCamera.getCamera(camera).stopPreview();
    	FrameQueueCamera.setPreviewing(camera, false);
    }
    try
    {
    	FrameQueueCamera.getCamera(camera).setPreviewDisplay(this.holder);
    	FrameQueueCamera.getCamera(camera).setPreviewCallback(this);
    	FrameQueueCamera.getCamera(camera).startPreview();
    }
    catch (Throwable e)
    {
    	// The camera is closed and the failure is rethrown unchecked; the previewing flag stays
    	// false because the last step is never reached.
    	FrameQueueCamera.closeCamera(camera);
      throw new RuntimeException("startPreview failed", e);
    }
    FrameQueueCamera.setPreviewing(camera, true);
  }

  public void stopPreview()
  {
    Log.d(FrameQueueCamera.getTag(), "stopPreview");
    if (FrameQueueCamera.isPreviewing(camera))
    {
      if (FrameQueueCamera.getCamera(camera) != null)
      {
    	  // The flag is cleared only when a camera exists; when the camera is null, the flag keeps
    	  // its value.
    	  FrameQueueCamera.setPreviewing(camera, false);
    	  FrameQueueCamera.getCamera(camera).stopPreview();
      }
    }
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera device)
  {
    // A zero last-frame time marks the first frame of a pair, and only its time is stored. The
    // next frame adds the gap since then to the running total and resets the mark to zero, so only
    // every second gap is counted.
    if (FrameQueueCamera.getLastFrameTime(camera) == 0L)
    {
    	FrameQueueCamera.setLastFrameTime(camera, System.currentTimeMillis());
    }
    else
    {
      long now = System.currentTimeMillis();
      FrameQueueCamera.setFrameStartTime(camera, FrameQueueCamera.getFrameStartTime(camera) + (now - FrameQueueCamera.getLastFrameTime(camera)));
      Log.d(FrameQueueCamera.getTag(), "FPS_Time is " + FrameQueueCamera.getLastFrameTime(camera) + " , next is " + now + " , currentTwoFrame is " + FrameQueueCamera.getFrameStartTime(camera) + " , FPS is is " + 1000.0D / FrameQueueCamera.getFrameStartTime(camera));
      FrameQueueCamera.setLastFrameTime(camera, 0L);
    }
    // Example at 30 ms per frame: each pair adds 30, so the total goes 30, 60, 90. At 90 (over 67)
    // this frame is offered and the total resets, which lets about one frame in six through.
    if(FrameQueueCamera.getFrameStartTime(camera) > 67L){
    	FrameQueueCamera.offerVideoFrame(camera, data);
    	FrameQueueCamera.setFrameStartTime(camera, 0);
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
	  // The camera parameters are applied again on every surface change, before the preview is
	  // started or rebound.
	  FrameQueueCamera.setupCameraParameters(camera);
    // The new holder is kept so that startPreview binds the display to it.
    this.holder = holder;
    // When already previewing and the surface is still being created, only the display is rebound;
    // otherwise the preview restarts. If rebinding fails, the camera is released, the preview
    // counts as stopped and the camera error is shown.
    if ((FrameQueueCamera.isPreviewing(camera)) && (this.holder.isCreating()))
      try
      {
    	  FrameQueueCamera.getCamera(camera).setPreviewDisplay(this.holder);
      }
      catch (IOException e)
      {
    	  FrameQueueCamera.getCamera(camera).release();
    	  FrameQueueCamera.setCamera(camera, null);
    	  FrameQueueCamera.setPreviewing(camera, false);
    	  FrameQueueCamera.showCameraError(camera);
      }
    else
    	startPreview();
  }

  @Override
  public void surfaceCreated( SurfaceHolder holder)
  {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    // The next surfaceChanged call supplies a fresh holder.
    this.holder = null;
  }

}
