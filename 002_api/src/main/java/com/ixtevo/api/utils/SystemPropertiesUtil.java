/*
 * Reads a system property through SystemProperties, falling back to def.
 */
package com.ixtevo.api.utils;

import android.os.SystemProperties;

public class SystemPropertiesUtil {

	public static String getProperty(String key, String def) {
		return SystemProperties.get(key, def);
	}
}
