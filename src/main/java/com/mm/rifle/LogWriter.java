/*
 * Buffers tagged log messages in memory and writes them in batches to numbered text files in the
 * crash log directory. addLog appends under a lock and queues FlushTask on the thread pool
 * whenever the buffer size reaches a multiple of 100. A flush drains the buffer into one
 * pipe-separated text block, and writeLogFile writes that block as a new file log_N.txt. Once the
 * file limit is reached, writeLogFile deletes the oldest file. Saves are serialized on saveLocker,
 * and logCount keeps numbering lines across all flushes.
 */
package com.mm.rifle;

import android.text.TextUtils;

import app.util.CommonUtils;
import com.mm.rifle.log.LogEntry;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LogWriter {
	public static final int pid= android.os.Process.myPid();
	public List<LogEntry> logs = new LinkedList<>();
	public Lock lock = new ReentrantLock();
	public long logCount = 0;
	/**
	 * A string literal is interned, so every LogWriter instance synchronizes on the same object.
	 */
	public final Object saveLocker = "saveLocker";
	public void addLog(String tag, String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		try {
			lock.lock();
			logs.add(new LogEntry(msg, tag, System.currentTimeMillis()));
			// The check uses the current buffer size, so a flush is queued when the size reaches
			// 100, 200 and so on; a drain in between resets the count.
			if (logs.size() % 100 == 0) {
				ThreadPoolHelper.execute(new FlushTask());
			}
		} finally {
			lock.unlock();
		}
	}
	public final String drainLogText() {
		List<LogEntry> waitSaveLog = null;
		try {
			lock.lock();
			// Copying and clearing under the lock lets the formatting below run without blocking
			// addLog.
			waitSaveLog = new ArrayList<>(logs);
			logs.clear();
		} finally {
			lock.unlock();
		}
		StringBuilder sb= new StringBuilder();
		for(LogEntry msg : waitSaveLog) {
			String contentStr = msg.getMessage();
			byte[] contentBytes = contentStr.getBytes(StandardCharsets.UTF_8);
			if (contentBytes.length > 2048) {
				Logger.info("Rifle", "log split");
				contentStr = new String(contentBytes, 0, 2048);
			}
			// Newlines are escaped so each entry stays on one output line: "a\nb" becomes the
			// literal a\nb. Each line reads count|tag|timestamp|pid|message.
			contentStr = contentStr.replaceAll("\n", "\\\\n");
			sb.append(logCount).append("|").append(msg.getTag()).append("|")
					.append(msg.getTimestamp()).append("|").append(pid).append("|").append(contentStr.trim()).append("\n");
			logCount++;
		}
		return sb.toString();
	}
	public void saveLogSync() {
		Logger.info("Rifle", "saveLog2FileSync, count: %d", logCount);
		synchronized (saveLocker) {
			String logText= drainLogText();
			writeLogFile(5, logText);
		}
	}
	public void saveLogToFile(File targetFile) {
		synchronized (saveLocker) {
			saveLogSync();
			Logger.info("Rifle", "saveLog2File");
			// The whole log directory is renamed to the target, after the last buffered entries
			// have been written into it.
			CrashUtils.getLogDir().renameTo(targetFile);
		}
	}
	public class FlushTask implements Runnable {
		@Override
		public void run() {
			LogWriter.this.saveLogSync();
		}
	}
	public static void writeLogFile(int maxFileCount, String logCache) {
		if (logCache == null || "".equals(logCache.trim())) return;
		int curMax = 1;
		File oldestLogFile = null;
		File logDir = CrashUtils.getLogDir();
		File[] files = logDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (filename == null) {
					return false;
				}
				String prefix = "log_";
				String postfix = ".txt";
				int start = filename.indexOf(prefix);
				int end = filename.indexOf(postfix);
				if (start != -1 && end != -1) {
					start += 4;
					try {
						Integer.parseInt(filename.substring(start, end));
						return true;
					} catch (Exception e) {
						Logger.printError("Rifle", e);
					}
				}
				return false;
			}
		});
		int fileCount = 0;
		if (files != null && files.length != 0) {
			fileCount = files.length;
			int minLogVersion = -1;
			int maxLogVersion = 0;
			for (File file : files) {
				String filename = file.getName();
				// Takes the text between the last underscore and the last dot, so "log_12.txt"
				// gives 12.
				String nameVer = filename.substring(filename.lastIndexOf("_") + 1, filename.lastIndexOf("."));
				try {
					int ver = Integer.parseInt(nameVer);
					maxLogVersion = Math.max(maxLogVersion, ver);
					if (oldestLogFile == null || ver < minLogVersion) {
						oldestLogFile = file;
						minLogVersion = ver;
					}
				} catch (Exception e) {
					Logger.printError("Rifle", e);
				}}
			// Example: files log_3 to log_5 give curMax 6 and oldest log_3; with no matching files
			// curMax stays 1.
			curMax = maxLogVersion + 1;
		}
		File logFile = new File(logDir, CommonUtils.concatIntString("log_", curMax, ".txt"));
		try {
			CrashUtils.writeStringToFile(logFile, logCache, true);
		} catch (IOException e) {
			Logger.printError("Rifle", e);
		}
		// drop the oldest log file once the limit is reached
		if (oldestLogFile != null && fileCount >= maxFileCount) {
			oldestLogFile.delete();
		}
	}
}
