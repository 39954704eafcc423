/*
 * Singleton registry of StackTraceCollectors. Its construction starts a thread named
 * MainThreadDumper that runs MainThreadSampler over the collectors list. Collectors add or remove
 * themselves through register and unregister, and null is ignored.
 */
package com.galravan.radar.core.stacktrace;

import java.util.ArrayList;
import java.util.List;

public class StackTraceManager {

	// for recording collectors
	public List<StackTraceCollector> collectors = new ArrayList<>();
	public Thread samplerThread;

	public static class ManagerHolder {

		public static StackTraceManager instance = new StackTraceManager();
	}

	private StackTraceManager() {
		// The sampler gets this manager, so it reads the same list that addCollector and
		// removeCollector change.
		samplerThread = new Thread(new MainThreadSampler(this), "MainThreadDumper");
		samplerThread.start();
	}

	public void addCollector(StackTraceCollector dumper) {
		if (dumper == null) {
			return;
		}
		collectors.add(dumper);
	}

	public void removeCollector(StackTraceCollector dumper) {
		if (dumper == null) {
			return;
		}
		// remove(Object) drops only the first match, so a collector added twice stays registered
		// once.
		collectors.remove(dumper);
	}
}
