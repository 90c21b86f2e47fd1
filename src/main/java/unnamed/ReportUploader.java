package unnamed;

import java.io.File;
import java.io.IOException;

public class ReportUploader {
	
	String url;
	String fileName;
	File file;
	
	/**
	 * UploadTask reads this uploader's fields when it runs, so each report keeps its own file.
	 */
	public void upload(String url,String fileName,File file) throws IOException {
		this.url = url;
		this.fileName = fileName;
		this.file = file;
		new UploadTask(this).execute();
	}

}
