/*
 * Orders log files first by a number cut from the fixed character range [start, end) of each name.
 * Ties are broken by a sequence number running from seqStart up to ".xlog". The order is ascending
 * for POSITIVE and descending otherwise.
 */
package app.filelog;

import app.extra.tools.common.FileLogHelper;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator implements Comparator {

	public final int start;
	public final int end;
	public final SortOrder order;
	public final int seqStart;

	public FileNameComparator(int start, int end, SortOrder order, int seqStart) {
		this.start = start;
		this.end = end;
		this.order = order;
		this.seqStart = seqStart;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		File f1 = (File) obj1;
		File f2 = (File) obj2;
		String name1 = f1.getName();
		String name2 = f2.getName();
		long ts1;
		long ts2;
		try {
			// A name that is too short or not numeric in this range is logged, and the pair
			// compares as equal.
			ts1 = Long.parseLong(name1.substring(start, end));
			ts2 = Long.parseLong(name2.substring(start, end));
		} catch (Throwable t) {
			FileLogHelper.logError("MMFile", t);
			return 0;
		}

		// Every order other than POSITIVE, NONE included, sorts descending.
		long result = order == SortOrder.POSITIVE
				? ts1 - ts2
				: ts2 - ts1;
		if (result == 0L) {
			try {
				int dotIndex1 = name1.indexOf(".xlog");
				int dotIndex2 = name2.indexOf(".xlog");
				// With seqStart 6, "12345_7.xlog" gives sequence 7, while "12345.xlog" (".xlog" at
				// 5, not after seqStart) gives 0, as does a name without ".xlog".
				int r1 = seqStart >= dotIndex1 ? 0 : Integer.parseInt(name1.substring(seqStart, dotIndex1));
				int r2 = seqStart >= dotIndex2 ? 0 : Integer.parseInt(name2.substring(seqStart, dotIndex2));
				result = order == SortOrder.POSITIVE ? r1 - r2 : r2 - r1;
			} catch (Exception e) {
				// If the sequence cannot be parsed, result stays 0 and the files compare as equal.
				FileLogHelper.logError("MMFile", e);
			}
		}

		// Only the sign of the difference is returned, so a timestamp difference larger than the
		// int range keeps its sign.
		return Long.signum(result);
	}
}
