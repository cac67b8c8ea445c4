/*
 * Stand-in for the AMap search SDK's AMapException: a search that failed.
 */
package com.amap.api.search.core;

public class AMapException extends Exception {
	private static final long serialVersionUID = 1L;

	public AMapException(String message) {
		super(message);
	}
}
