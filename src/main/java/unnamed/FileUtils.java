/*
 * Static file-system helpers: measuring a file or directory tree and reporting it in a chosen
 * unit, reading a text file into one string, joining path pieces, and deleting files or trees.
 * getFileSize hands a directory to getDirectorySize, which recurses and sums getFileLength for
 * each file, and then passes the byte count through formatSize for the unit. Read errors in
 * readFileText surface as RuntimeException, while size errors are logged and give 0.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileUtils {

	/**
	 * type picks the unit: 1 bytes, 2 KB, 3 MB, 4 GB, dividing by powers of 1024 and rounding to
	 * two decimals through text; any other type gives 0. For example 1536 bytes with type 2 is
	 * 1.5, formatted as "1.50" and read back as 1.5.
	 */
	private static double formatSize(long size, int type) {
		// The point as separator, whatever the device's locale, so that Double.valueOf reads it back.
		DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		double fileSizeLong = 0;
		switch (type) {
		case 1:
			fileSizeLong = Double.valueOf(df.format((double) size));
			break;
		case 2:
			fileSizeLong = Double.valueOf(df.format((double) size / 1024));
			break;
		case 3:
			fileSizeLong = Double
					.valueOf(df.format((double) size / 1048576));
			break;
		case 4:
			fileSizeLong = Double.valueOf(df
					.format((double) size / 1073741824));
			break;
		default:
			break;
		}
		return fileSizeLong;
	}

	// return long:byte
	private static long getFileLength(File file) throws IOException {
		long filesize = 0;
		// A missing file is created empty and counts as 0 bytes; an existing one is measured with
		// available() on a freshly opened stream.
		if (file.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			filesize = fis.available();
			fis.close();
		} else {
			file.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}
		return filesize;
	}

	// return long:byte
	private static long getDirectorySize(File f) throws IOException {
		long size = 0;
		// listFiles returns null for an unreadable directory; the resulting exception propagates
		// to getFileSize, which catches it.
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getDirectorySize(flist[i]);
			} else {
				size = size + getFileLength(flist[i]);
			}
		}
		return size;
	}

	// return double
	public static double getFileSize(String path, int sizeType) {
		if (path == null) {
			return 0;
		} else {
			File f = new File(path);
			long size = 0;
			// Any exception leaves size at 0, since it is assigned only after the helper returns,
			// so a failed measurement is reported as 0 in the requested unit.
			try {
				if (f.isDirectory()) {
					size = getDirectorySize(f);
				} else {
					size = getFileLength(f);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("获取文件大小", "获取失败!");
			}
			return formatSize(size, sizeType);
		}
	}

	public static String readFileText(File file, String charsetName) {
		StringBuilder fileContent = new StringBuilder("");
		if (file == null || !file.isFile()) {
			return fileContent.toString();
		}
		BufferedReader reader = null;
		try {
			InputStreamReader is = new InputStreamReader(new FileInputStream(
					file), charsetName);
			reader = new BufferedReader(is);
			String line = null;
			while ((line = reader.readLine()) != null) {
				// The separator goes in only once something has been appended, so lines are joined
				// by CRLF with none at the end, and empty lines at the start add nothing.
				if (!fileContent.toString().equals("")) {
					fileContent.append("\r\n");
				}
				fileContent.append(line);
			}
			reader.close();
		} catch (IOException e) {
			// This also covers an unknown charsetName, since UnsupportedEncodingException is an
			// IOException.
			throw new RuntimeException("IOException occurred. ", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					throw new RuntimeException("IOException occurred. ", e);
				}
			}
		}

		return fileContent.toString();

	}

	/**
	 * Joins the non-empty pieces with single separators, and a non-empty result always starts with
	 * one: ("a", "b") gives "/a/b", and ("/x/", "/y") gives "/x/y" because the doubled separator
	 * is dropped. Null input, or input that is all null or empty, gives "".
	 */
	public static String joinPath(String... paths) {
		StringBuilder sb = new StringBuilder();

		if (paths == null) {
			return sb.toString();
		}

		for (String path : paths) {
			if (path == null || path.length() <= 0) {
				continue;
			}

			boolean hasSlash = false;
			if (sb.length() > 0) {
				if (sb.charAt(sb.length() - 1) == File.separatorChar) {
					hasSlash = true;
				}
			}

			boolean isAbsolute = false;
			if (path.charAt(0) == File.separatorChar) {
				isAbsolute = true;
			}

			// Neither side has a separator, so one is added; exactly one side has it, so the piece
			// goes in as is; both have it, so the piece's leading one is dropped.
			if (!hasSlash || !isAbsolute) {
				if (hasSlash || isAbsolute) {
					sb.append(path);
				} else {
					sb.append(File.separatorChar);
					sb.append(path);
				}
			} else {
				sb.append(path.substring(1));
			}
		}

		return sb.toString();
	}

	/**
	 * Deletes a directory's contents, recursing into subdirectories, which are removed as well;
	 * removeDir decides whether the top directory goes too. A plain file passed in is left
	 * untouched, and a null or missing path does nothing.
	 */
	public static void deleteRecursive(File fileOrDirectory, boolean removeDir) {

		if (fileOrDirectory == null || !fileOrDirectory.exists()) {
			return;
		}

		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				if (child.isDirectory()) {
					deleteRecursive(child, true);
				}
				// Deletes plain files; a subdirectory has already been removed by the recursive
				// call with removeDir true.
				child.delete();
			}
			if (removeDir) {
				fileOrDirectory.delete();
			}
		}
	}

	public static void deletePath(String path, boolean removeDir) {
		if (path != null && path.length() > 0) {
			FileUtils.deleteRecursive(new File(path), removeDir);
		}
	}

	/**
	 * Empty regular files count as unreadable, while directories pass whatever they contain.
	 */
	public static boolean isFileReadable(File file) {
		return file != null && file.exists() && file.canRead()
				&& (file.isDirectory() || (file.isFile() && file.length() > 0));
	}

	/**
	 * Applies the same test as isFileReadable to a path; a blank or null path gives false.
	 */
	public static boolean isPathUsable(String path) {
		if (!AppUtils.isBlank(path)) {
			File file = new File(path);
			return file != null && file.exists() && file.canRead()
					&& (file.isDirectory() || (file.isFile() && file.length() > 0));
		}
		return false;
	}

	/**
	 * Directories are never deleted here; the result is false for them and for missing files.
	 */
	public static boolean deleteFileIfExists(File file) {
		return (file != null && file.exists() && !file.isDirectory()) ? file
				.delete() : false;
	}

	public static boolean deletePathIfExists(String path) {
		return (path != null && path.length() > 0) ? deleteFileIfExists(new File(
				path)) : false;
	}

	/**
	 * True if the directory already exists or mkdirs creates it along with any missing parents;
	 * false if mkdirs fails, for example when a plain file sits at that path.
	 */
	public static boolean ensureDirectory(File dir) {
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * Null and empty entries are skipped and each result is ignored, so a failure on one path does
	 * not stop the rest.
	 */
	public static void deleteFiles(String[] paths) {
		if (paths != null) {
			for (String path : paths) {
				deletePathIfExists(path);
			}
		}
	}

	public static String readFileUtf8(File file) {
		return readFileText(file, "utf-8");
	}

}
