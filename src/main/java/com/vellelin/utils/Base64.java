package com.vellelin.utils;

import java.io.IOException;

/** Base64 in the iHarder style the callers use, over android.util.Base64 (no line breaks). */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String s) throws IOException {
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// Malformed Base64 raises IllegalArgumentException, rethrown as the IOException this
			// method declares.
			throw new IOException(e);
		}
	}
}
