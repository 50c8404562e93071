/*
 * Builds log tags from a class's simple name, for example Androidpn_AlarmManager.
 */
package com.ralvivio.service.manager;

public class LogUtil {

	public static String makeLogTag(Class<?> cls) {
		return "Androidpn_" + cls.getSimpleName();
	}

}
