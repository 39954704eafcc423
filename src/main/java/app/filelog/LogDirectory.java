/*
 * Creates missing log folders and deletes log files whose age exceeds the configured ttl. Holder
 * keeps one shared instance, which is created when Holder is first used.
 */
package app.filelog;

import java.io.File;

/**
 * Keeps the log folders in place and removes log files whose time to live has passed.
 */
public class LogDirectory {

	public static final class Holder {
		public static final LogDirectory instance = new LogDirectory();
	}

	/**
	 * Creates the folder when it is missing.
	 */
	public void checkPath(String path) {
		if (path == null) {
			return;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Deletes the file once it is older than the config's ttl (seconds); a disabled config keeps it.
	 */
	public static void processLogFile(FileStrategyConfig config, File file) {
		if (config == null || !config.enabled || !file.isFile()) {
			return;
		}
		// The test is strictly greater than the ttl. With ttl 60, a file modified 61 seconds ago
		// is deleted, while one modified exactly 60 seconds ago is kept.
		if (System.currentTimeMillis() - file.lastModified() > config.ttl * 1000L) {
			file.delete();
		}
	}
}
