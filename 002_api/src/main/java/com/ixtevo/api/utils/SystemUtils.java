package com.ixtevo.api.utils;

import android.content.Context;

import java.io.File;

/**
 * The LCD backlight's power, through the Linux backlight node.
 */
public class SystemUtils {

	private static final String PATH_BL_POWER = "/sys/class/backlight/backlight/bl_power";

	// 0 is FB_BLANK_UNBLANK: backlight on
	public static void bakclight_open(Context context) {
		// The value has no trailing newline; FireflyApiCommandTest reads back exactly "0" or "4".
		FileUtils.write2Path(PATH_BL_POWER, "0");
	}

	// 4 is FB_BLANK_POWERDOWN: backlight off
	public static void backlight_close(Context context) {
		FileUtils.write2Path(PATH_BL_POWER, "4");
	}

	/**
	 * The open and close methods don't test for the node themselves.
	 */
	public static boolean hasLcdBackLight() {
		return new File(PATH_BL_POWER).exists();
	}
}
