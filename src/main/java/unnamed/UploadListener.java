package unnamed;

/**
 * Receives the progress and the end of one UpYun upload, on the main thread.
 */
public interface UploadListener {

	public abstract void onUploadFinished();

	public abstract void onUploadProgress(int percent);
}
