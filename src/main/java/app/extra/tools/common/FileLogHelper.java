/*
 * logError hands a throwable to MDLog; trimFiles gathers the .xlog files under the config's log
 * folder, sorts them with FileNameComparator and removes those past the count or the age limit.
 */
package app.extra.tools.common;

import app.filelog.FileNameComparator;
import app.filelog.SortOrder;

import com.galravan.mdlog.MDLog;
import com.mm.mmfile.core.FileWriteConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The file log's helpers: error logging and trimming a log folder to a number of files.
 */
public class FileLogHelper {

	public static void logError(String tag, Throwable t) {
		MDLog.printErrStackTrace(tag, t);
	}

	/**
	 * Sorts the ".xlog" files of the config's folder (names start with a 13-digit time in
	 * milliseconds, then "_" and a sequence) in the given order and deletes those past maxCount, and
	 * those older than maxAgeSeconds when that is above zero.
	 *
	 * @param recursive also take the files of sub-folders
	 * @param delete    false only counts, deleting nothing
	 * @return the number of files removed (or that would be)
	 */
	@SuppressWarnings("unchecked")
	public static int trimFiles(FileWriteConfig config, SortOrder order, int maxAgeSeconds, int maxCount,
			boolean recursive, boolean delete) {
		List<File> files = new ArrayList<>();
		collect(new File(config.getLogDir()), recursive, files);
		// Order decides survivors: only the first maxCount after sorting escape the count rule.
		Collections.sort(files, new FileNameComparator(0, 13, order, 14));
		long now = System.currentTimeMillis();
		int removed = 0;
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			// Age comes from lastModified, not the name; 0 or less turns the test off, and 1000L
			// keeps the product long so large ages do not overflow int. Example: 86400 removes
			// files untouched for over a day.
			boolean tooOld = maxAgeSeconds > 0 && now - file.lastModified() > maxAgeSeconds * 1000L;
			// Example: maxCount 5 with 8 files removes indexes 5 to 7 whatever their age; maxCount
			// 0 removes all.
			if (i >= maxCount || tooOld) {
				// Counting mode counts each match; when deleting, a file that fails to delete is
				// not counted.
				if (!delete || file.delete()) {
					removed++;
				}
			}
		}
		return removed;
	}

	private static void collect(File dir, boolean recursive, List<File> out) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				if (recursive) {
					collect(child, true, out);
				}
			} else if (child.getName().endsWith(".xlog")) {
				out.add(child);
			}
		}
	}
}
