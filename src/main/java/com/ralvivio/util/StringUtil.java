/*
 * Treats null and zero-length strings as empty; a string of only spaces is not empty.
 */
package com.ralvivio.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		boolean result = true;
		if (str != null) {
			if (str.length() != 0) {
				result = false;
			}
		}
		return result;
	}

}
