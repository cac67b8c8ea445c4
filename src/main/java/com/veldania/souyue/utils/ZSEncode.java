package com.veldania.souyue.utils;

import android.net.Uri;

public class ZSEncode {

	/**
	 * The text escaped for a URL's query, as JavaScript's encodeURIComponent does.
	 */
	public static String encodeURI(String s) {
		// Everything except letters, digits and these characters becomes UTF-8 percent escapes, so
		// a space becomes %20.
		return Uri.encode(s, "!'()*-._~");
	}
}
