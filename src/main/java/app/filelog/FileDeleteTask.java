/*
 * Runnable that wraps its stored path in a File and, when run, hands that file and its strategy
 * config to LogDirectory.processLogFile.
 */
package app.filelog;

import java.io.File;

public class FileDeleteTask implements Runnable {

	public final FileStrategyConfig config;
	public final String path;

	/**
	 * Only config and path are stored; the directory argument is not kept.
	 */
	public FileDeleteTask(LogDirectory directory, FileStrategyConfig config, String path) {
		this.config = config;
		this.path = path;
	}

	@Override
	public void run() {
		// 创建一个File对象
		File file = new File(path);
		LogDirectory.processLogFile(config, file);
	}
}
