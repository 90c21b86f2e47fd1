/*
 * Callback contract: supply a MediaPart, accept numbered messages, and take short audio samples
 * along with a count.
 */
package unnamed;

import me.belrinia.android.video.MediaObject.MediaPart;

public abstract interface MediaPartSource
{
  public abstract MediaPart getMediaPart();

  public abstract void onMessage( int what, String message);

  public abstract void writeAudio( short[] samples, int count);
}
