package com.veldania.souyue.ent.http.async;

import java.util.List;

/**
 * Receives an ent request's reply, one object or a list of them, or its failure.
 */
public interface ObjectHttpListener<T> {

	void onSuccess(T response);

	void onSuccess(List<T> response);

	/**
	 * content is the reply's message, or null when no request was sent.
	 */
	void onFailure(Throwable error, String content);
}
