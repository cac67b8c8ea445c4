package com.veldania.souyue.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared pool for short background tasks.
 */
public class ThreadPoolUtil {

	/**
	 * A cached pool starts a new thread whenever none is idle, with no upper bound.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static ExecutorService getInstance() {
		return pool;
	}
}
