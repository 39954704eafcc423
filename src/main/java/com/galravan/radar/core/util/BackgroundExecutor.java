/*
 * Shared thread pool for background tasks; null runnables are ignored.
 */
package com.galravan.radar.core.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

	/**
	 * With an unbounded LinkedBlockingQueue the pool never grows past its 2 core threads; extra
	 * tasks wait in the queue instead of starting a third thread.
	 */
	public static ThreadPoolExecutor executor = new LoggingThreadPoolExecutor(2, 3, 2, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

	public static void execute(Runnable runnable) {
		if (runnable == null) {
			return;
		}
		executor.execute(runnable);
	}
}
