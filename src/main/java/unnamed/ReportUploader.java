package unnamed;

import java.io.File;
import java.io.IOException;

public class ReportUploader {
	
	static String url;
	static String fileName;
	static File file;
	
	/**
	 * UploadTask reads these static fields when it runs, not the arguments.
	 */
	public void upload(String url,String fileName,File file) throws IOException {
		ReportUploader.url = url;
		ReportUploader.fileName = fileName;
		ReportUploader.file = file;
		new UploadTask(this).execute();
	}

}
