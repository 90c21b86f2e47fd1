/*
 * Deletes a file or directory tree depth-first, removing children before their parent and ignoring
 * failed deletes.
 */
package unnamed;

import java.io.File;

/**
 * Deletes a directory with everything in it.
 */
class DirectoryDeleteTask implements Runnable {
	private final File dir;

	DirectoryDeleteTask(File dir) {
		this.dir = dir;
	}

	@Override
	public void run() {
		delete(dir);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		// listFiles gives null for a plain file, which is then deleted directly.
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
