/*
 * Runs posted tasks in the background on one shared executor and drops null tasks.
 */
package app.filelog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncRunner {

	public static ThreadPoolExecutor executor;

	static {
		// Core size 0, maximum 1 and an unbounded queue give a single worker that is created on
		// demand, runs tasks in submission order and exits after 60 idle seconds.
		executor = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
	}

	public static void post(Runnable runnable) {
		// ThreadPoolExecutor.execute throws on null, so a null task returns here instead.
		if (runnable == null) {
			return;
		}
		executor.execute(runnable);
	}
}
