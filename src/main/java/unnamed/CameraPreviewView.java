package unnamed;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import me.belrinia.android.video.VideoCamera2;

public class CameraPreviewView extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback
{
  private SurfaceHolder holder;
  final VideoCamera2 camera;

  public CameraPreviewView(VideoCamera2 camera,Context context, Camera paramCamera)
  {
    super(context);
    this.camera = camera;
    // The camera must be open before construction, since its parameters are read here.
    VideoCamera2.setCameraParameters(camera, VideoCamera2.getCamera(camera).getParameters());

    holder = getHolder();
    this.holder.addCallback(this);
  }

  public static void restartPreview( CameraPreviewView paramCameraPreviewView)
  {
	  paramCameraPreviewView.startPreview2();
  }

  private void startPreview2()
  {
    Log.v(VideoCamera2.getTag(), "startPreview");
    // A camera lost to an earlier failure, whose error was shown, is not restarted.
    if (VideoCamera2.getCamera(camera) == null)
      return;
    // A running preview is stopped first so the display and callback are rebound to the current
    // holder.
    if (VideoCamera2.isPreviewing(camera))
    {
    	VideoCamera2.getCamera(camera).stopPreview();
    	VideoCamera2.setPreviewing(camera, false);
    }
    try
    {
    	VideoCamera2.getCamera(camera).setPreviewDisplay(this.holder);
    	VideoCamera2.getCamera(camera).setPreviewCallback(this);
    	VideoCamera2.getCamera(camera).startPreview();
    }
    catch (Throwable localThrowable)
    {
    	// On any failure the camera is released and the error rethrown unchecked; previewing is
    	// not set to true.
    	VideoCamera2.closeCamera(camera);
      throw new RuntimeException("startPreview failed", localThrowable);
    }
    VideoCamera2.setPreviewing(camera, true);
  }

  public void stopPreview2()
  {
    Log.d(VideoCamera2.getTag(), "stopPreview");
    if (VideoCamera2.isPreviewing(camera))
    {
      if (VideoCamera2.getCamera(camera) != null)
      {
    	  VideoCamera2.setPreviewing(camera, false);
    	  VideoCamera2.getCamera(camera).stopPreview();
      }
    }
  }

  @Override
  public void onPreviewFrame(byte[] paramArrayOfByte, Camera paramCamera)
  {
    // Frames alternate. A zero timestamp records the current time; the next frame adds the gap to
    // the accumulated time and clears the timestamp, so only every second gap counts.
    if (VideoCamera2.getLastFrameTime(camera) == 0L)
    {
    	VideoCamera2.setLastFrameTime(camera, System.currentTimeMillis());
    }
    else
    {
      long l1 = System.currentTimeMillis();
      VideoCamera2.setFrameStartTime(camera, VideoCamera2.getFrameStartTime(camera) + (l1 - VideoCamera2.getLastFrameTime(camera)));
      Log.d(VideoCamera2.getTag(), "FPS_Time is " + VideoCamera2.getLastFrameTime(camera) + " , next is " + l1 + " , currentTwoFrame is " + VideoCamera2.getFrameStartTime(camera) + " , FPS is is " + 1000.0D / VideoCamera2.getFrameStartTime(camera));
      VideoCamera2.setLastFrameTime(camera, 0L);
    }
    // A frame is queued once more than 67 ms has accumulated, then the total resets; e.g. with 40
    // ms gaps, every fourth frame is queued.
    if(VideoCamera2.getFrameStartTime(camera) > 67L){
    	VideoCamera2.offerVideoFrame(camera, paramArrayOfByte);
    	VideoCamera2.setFrameStartTime(camera, 0);
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int paramInt1, int paramInt2, int paramInt3)
  {
	  VideoCamera2.setupCameraParameters(camera);
    this.holder = holder;
    // When already previewing and the surface is still being created, only the display is rebound;
    // otherwise the preview restarts. If rebinding fails, the camera is released, the preview
    // counts as stopped and the camera error is shown.
    if ((VideoCamera2.isPreviewing(camera)) && (this.holder.isCreating()))
      try
      {
    	  VideoCamera2.getCamera(camera).setPreviewDisplay(this.holder);
      }
      catch (IOException localIOException)
      {
    	  VideoCamera2.getCamera(camera).release();
    	  VideoCamera2.setCamera(camera, null);
    	  VideoCamera2.setPreviewing(camera, false);
    	  VideoCamera2.showCameraError(camera);
      }
    else
    	startPreview2();
  }

  @Override
  public void surfaceCreated( SurfaceHolder paramSurfaceHolder)
  {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder)
  {
    this.holder = null;
  }

}
