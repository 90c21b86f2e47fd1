package unnamed;

/**
 * Holds one recording's name, path, MIME type and selected and valid flags.
 */
public class RecordInfo {
	public String name;
	public String path;
	public String mimeType;
	public boolean selected;
	public boolean valid;
}
