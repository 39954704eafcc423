/*
 * Collects a diagnostic snapshot of the current process into one file. The snapshot holds a
 * Debug.MemoryInfo summary, the DebugLog text, /proc meminfo, status and limits, the last 1000
 * logcat lines for this pid, and an ls -l of the process's open file descriptors. dumpLogcatToFile
 * runs these steps in that fixed order and appends each through appendText, while dumpLogcatAsync
 * runs it on a new thread and waits up to two seconds. A failing step is logged and the remaining
 * steps still run.
 */
package com.mm.rifle;

import android.os.Debug;

import app.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LogcatDumper {
	public static void dumpDiagnostics(File logFile) {
		dumpLogcatToFile(logFile);
	}
	public static void dumpLogcatAsync(final File outputFile) {
		// The literal is interned, so the waiting caller and the dump thread lock the same object.
		Object logcatLocker = "logcatLocker";
		synchronized (logcatLocker) {
			Thread dumpLogCatThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						dumpLogcatToFile(outputFile);
					} catch (Throwable t) {
						Logger.printError("Rifle", t);
					} finally {
						// The caller holds this monitor until wait releases it, so notify cannot
						// run before the caller is waiting.
						synchronized (logcatLocker) {
							try {
								logcatLocker.notify();
								Logger.info("Rifle", "notify logcat dump finish");
							} catch (Throwable t) {
								Logger.printError("Rifle", t);
							}}}
				}
			});
			dumpLogCatThread.start();
			// wait at most 2 seconds for the dump thread
			try {
				// Returns on notify or after the timeout; on timeout the dump thread keeps running
				// and the caller goes on without it.
				logcatLocker.wait(2000);
				Logger.info("Rifle", "receive logcat dump finish");
			} catch (InterruptedException e) {
				Logger.printError("Rifle", e);
			}}}
	public static void dumpLogcatToFile(final File outputFile) {
		final int pid = android.os.Process.myPid();
		StringBuilder memoryInfoBuilder = CommonUtils.newBuilderString("======================>android.os.Debug.MemoryInfo:\n");
		String memoryInfoSummary = memoryInfoSummary();
		memoryInfoBuilder.append(memoryInfoSummary);
		String memoryInfoSummaryStr = memoryInfoBuilder.toString();
		appendText(memoryInfoSummaryStr, outputFile);
		String debugLog = DebugLog.getDebugLog();
		appendText(debugLog, outputFile);
		appendFileContent("/proc/meminfo", outputFile);
		appendFileContent("/proc/"+ pid+"/status", outputFile);
		// Timing starts here, so the logged cost leaves out the memory and /proc steps above.
		long startTime= System.currentTimeMillis();
		List<String> logcatArgs = new ArrayList<>();
		logcatArgs.add("logcat");
		logcatArgs.add("-b");
		logcatArgs.add("main");
		logcatArgs.add("-d");
		logcatArgs.add("-v");
		logcatArgs.add("time");
		logcatArgs.add("-t");
		logcatArgs.add("1000"); // 1000: indicate the most recent 1000 recent lines of log
		logcatArgs.add("--pid");
		logcatArgs.add("" + pid);
		// -d dumps and exits, -t 1000 limits the line count, --pid keeps this process only, *:D
		// keeps debug level and above, and -f makes logcat write straight into the output file.
		logcatArgs.add("*:D");
		logcatArgs.add("-f");
		logcatArgs.add(outputFile.getAbsolutePath());
		try {
			Process processDumpLog = Runtime.getRuntime().exec(logcatArgs.toArray(new String[0]));
			BufferedReader processReader = new BufferedReader(
					new InputStreamReader(processDumpLog.getInputStream()), 1024);
			StringBuilder processLogBuilder = new StringBuilder();
			String line;
			// Stdout is drained to end of stream before waitFor; the collected text is not written
			// anywhere.
			while ((line = processReader.readLine()) != null) {
				processLogBuilder.append(line).append("\n");
			}
			processDumpLog.waitFor();
		} catch (Throwable t) {
			Logger.printError("Rifle", t);
			// On failure the output file is deleted, discarding what was written so far; the later
			// sections still append after this.
			outputFile.delete();
		}
		appendFileContent("/proc/"+ pid+"/limits", outputFile);
		List<String> fdArgs = new ArrayList<>();
		fdArgs.add("ls");
		fdArgs.add("-l");
		String fdPathStr= "/proc/"+ pid+"/fd";
		fdArgs.add(fdPathStr);
		File fdPath= new File(fdPathStr);
		String[] fdArr= fdPath.list();
		// The count comes from listing the fd directory in Java, separately from the ls output; an
		// unreadable directory gives 0.
		int fdCount= fdArr == null ? 0 : fdArr.length;
		try {
			Process processDumpFD = Runtime.getRuntime().exec(fdArgs.toArray(new String[0]));
			BufferedReader processFDReader = new BufferedReader(
					new InputStreamReader(processDumpFD.getInputStream()), 1024);
			StringBuilder processFDBuilder = new StringBuilder();
			String line;
			while ((line = processFDReader.readLine()) != null) {
				processFDBuilder.append(line).append("\n");
			}
			processDumpFD.waitFor();
			appendText("======================>fd count: "+fdCount+"\n"+processFDBuilder.toString(), outputFile);
		} catch (Throwable t) {
			Logger.printError("Rifle", t);
			outputFile.delete();
		}
		long cost= System.currentTimeMillis() - startTime;
		StringBuilder logStrBuilder = CommonUtils.newBuilderString("dumpLogcatToFile cost time: ");
		logStrBuilder.append(cost);
		String logStr = logStrBuilder.toString();
		Logger.info("Rifle", logStr);
	}
	public static String memoryInfoSummary() {
		StringBuilder infoBuilder = CommonUtils.newBuilderString(" Process Summary (From: android.os.Debug.MemoryInfo)\n");
		// Each row pads the label to 21 characters and the value to 8, right aligned, under a
		// Pss(KB) header.
		infoBuilder.append(String.format(Locale.US, "%21s %8s\n", "", "Pss(KB)"));
		infoBuilder.append(String.format(Locale.US, "%21s %8s\n", "", "------"));
		try {
			Debug.MemoryInfo mem = new Debug.MemoryInfo();
			Debug.getMemoryInfo(mem);
			// getMemoryStat returns string values keyed by summary names. An exception keeps the
			// header and the rows already appended.
			infoBuilder.append(String.format(Locale.US, "%21s %8s\n", "Java Heap:", mem.getMemoryStat("summary.java-heap")));
			infoBuilder.append(String.format(Locale.US, "%21s %8s\n", "Native Heap:", mem.getMemoryStat("summary.native-heap")));
			infoBuilder.append(String.format(Locale.US, "%21s %8s\n", "Code:", mem.getMemoryStat("summary.code")));
			infoBuilder.append(String.format(Locale.US, "%21s %8s\n", "Stack:", mem.getMemoryStat("summary.stack")));
			infoBuilder.append(String.format(Locale.US, "%21s %8s\n", "Graphics:", mem.getMemoryStat("summary.graphics")));
			infoBuilder.append(String.format(Locale.US, "%21s %8s\n", "Private Other:", mem.getMemoryStat("summary.private-other")));
			infoBuilder.append(String.format(Locale.US, "%21s %8s\n", "System:", mem.getMemoryStat("summary.system")));
			infoBuilder.append(String.format(Locale.US, "%21s %8s %21s %8s\n", "TOTAL:",
					mem.getMemoryStat("summary.total-pss"),
					"TOTAL SWAP:",
					mem.getMemoryStat("summary.total-swap")));
		} catch (Exception e) {
			Logger.printError("Rifle", e);
		}
		return infoBuilder.toString();
	}
	public static void appendText(String text, File toFile) {
		try {
			Logger.info("Rifle", text);
			CrashUtils.writeStringToFile(toFile, text, true);
		} catch (IOException e) {
			Logger.printError("Rifle", e);
		}
	}
	public static void appendFileContent(String fileName, File toFile) {
		try {
			// The section starts with ======================> and the path, then the file's
			// contents; a read error skips the whole section.
			String text = CrashUtils.readFileToString(new File(fileName));
			StringBuilder infoBuilder = CommonUtils.newBuilderString("======================>");
			infoBuilder.append(fileName).append("\n").append(text);
			appendText(infoBuilder.toString(), toFile);
		} catch (IOException e) {
			Logger.printError("Rifle", e);
		}
	}
}
