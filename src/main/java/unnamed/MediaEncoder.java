package unnamed;

/**
 * Encoder slot of VideoCamera (setMediaEncoder/getMediaEncoder); the screen records through
 * VideoRecorder and calls nothing on it.
 */
public class MediaEncoder {
}
