package com.veldania.souyue.trade.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TradeFileUtils {

	/**
	 * The whole file as UTF-8 text, or null when it is missing or cannot be read.
	 */
	public static String readDataFromFile(File file) {
		// A directory counts as missing.
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			// Reads the whole file into memory at once.
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}
}
