/*
 * Empty serializable base with a fixed version id.
 */
package com.veldania.souyue.module;

import java.io.Serializable;

public class ResponseObject implements Serializable {
	private static final long serialVersionUID = 1L;
}
