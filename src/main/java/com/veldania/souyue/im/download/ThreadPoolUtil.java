package com.veldania.souyue.im.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One pool for the app's background loops; it grows as needed, so a long-running loop never keeps
 * another task waiting.
 */
public class ThreadPoolUtil {

	private static final ThreadPoolUtil instance = new ThreadPoolUtil();
	/**
	 * The cached pool reuses idle threads for 60 seconds and has no cap on thread count.
	 */
	private final ExecutorService pool = Executors.newCachedThreadPool();

	public static ThreadPoolUtil getSingleInstance() {
		return instance;
	}

	public void push(Runnable task) {
		pool.execute(task);
	}
}
