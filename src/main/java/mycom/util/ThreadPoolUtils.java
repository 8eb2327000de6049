/*
 * Passes every task to one cached pool, which reuses idle threads and creates new ones without a
 * limit.
 */
package mycom.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work.
 */
public class ThreadPoolUtils {

	private static ExecutorService threadPool = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		threadPool.execute(runnable);
	}
}
