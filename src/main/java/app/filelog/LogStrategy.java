/*
 * Pairs a file log's write settings with the business names whose lines go to it. The folder is
 * copied from those settings at construction, so a null config gives a null logPath and toString
 * still works.
 */
package app.filelog;

import com.mm.mmfile.core.FileWriteConfig;

import java.util.Arrays;

/**
 * A file log's write settings and the business names whose lines go to it. The log folder is the
 * config's.
 */
public class LogStrategy {
	public final FileWriteConfig fileWriteConfig;
	public final String logPath;
	public final String[] businesses;

	public LogStrategy(FileWriteConfig fileWriteConfig, String... businesses) {
		this.fileWriteConfig = fileWriteConfig;
		this.logPath = fileWriteConfig == null ? null : fileWriteConfig.getLogDir();
		this.businesses = businesses;
	}

	@Override
	public String toString() {
		return "LogStrategy{logPath=" + logPath + ", businesses=" + Arrays.toString(businesses) + "}";
	}
}
