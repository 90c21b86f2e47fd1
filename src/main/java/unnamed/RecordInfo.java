/*
 * Serializable record of one recording: name, path, MIME type, and flags for selection, validity,
 * editing, confirmation and muting.
 */
package unnamed;

import java.io.Serializable;

public class RecordInfo implements Serializable {
	public String name;
	public String path;
	public String mimeType;
	public boolean selected;
	public boolean valid;
	public boolean editFinished;
	public boolean muteOriginal;
	public boolean confirmed;
	public boolean muted;
}
