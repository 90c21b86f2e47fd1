package unnamed;

/**
 * Told the local path of a cached or freshly downloaded file.
 */
public interface OnCacheReadyListener {
	void onVideoPathReady(String localPath);
}
