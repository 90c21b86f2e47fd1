/*
 * JNI bridge to a native FFmpeg muxer: it prepares an output container at a path, takes AVOptions,
 * writes encoded audio or video packets and finalizes the output.
 */
package me.belrinia.android.recorder;

import java.nio.ByteBuffer;

public class FFmpegWrapper {
  public native void prepareAVFormatContext(String outputPath);
  public native void finalizeAVFormatContext();
  public native void writeAVPacketFromEncodedData(
      ByteBuffer data, int offset, int size, int pts, int isVideo, long timeoffset);
  public native void setAVOptions(AVOptions avOptions);

  static {
    // Loaded in this order when the class initializes, before any native method can run.
    System.loadLibrary("stlport_shared");
    System.loadLibrary("ffmpeg");
    System.loadLibrary("FFmpegWrapper");
  }

  // Passed to the native setAVOptions; fields are read by name
  public static class AVOptions {
    // Default parameters
    public int videoWidth  = 720;
    public int videoHeight = 480;
    public int audioSampleRate = 44100;
    public int numAudioChannels = 1;
    public int hlsSegmentDurationSec = 10;
    public String outputFormatName = "hls";
  }
}
