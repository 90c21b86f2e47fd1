/*
 * Extracts each zip entry into a target folder. It creates folders as needed and copies each file
 * through a 1 KB buffer.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
	public static void unzip(String archive, String path) throws IOException {
		ZipEntry entry = null;
		ZipInputStream zin =  new ZipInputStream(new FileInputStream(archive));
		// The trailing separator keeps the prefix check from accepting a sibling folder, such as
		// /out2 when the target is /out.
		String targetPath = new File(path).getCanonicalPath() + File.separator;
		while ((entry = zin.getNextEntry()) != null) {
			String name = entry.getName();
			if (entry.isDirectory()) {
				// Strips the trailing slash of a folder entry, so a/b/ becomes a/b.
				name = name.substring(0, name.length() - 1);
				File folder = new File(path + File.separator + name);
				// skip entries that would end up outside the target folder
				if (!folder.getCanonicalPath().startsWith(targetPath)) {
					continue;
				}
				folder.mkdirs();
			} else {
				File file = new File(path + File.separator + name);
				// skip entries that would end up outside the target folder
				if (!file.getCanonicalPath().startsWith(targetPath)) {
					continue;
				}
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				// An existing file is overwritten, because FileOutputStream truncates it.
				file.createNewFile();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int len = -1;
				// read returns -1 at the end of the current entry, so each file gets only its own
				// bytes.
				while ((len = zin.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					out.flush();
				}
				out.close();
			}
		}
		zin.close();
	}
}
