package com.ixtevo.api.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

public class SystemInfoUtils {

	/**
	 * Total RAM in bytes, from MemTotal, the first line of /proc/meminfo; 0 when it can't be
	 * read.
	 */
	public static long getRamSpace() {
		// MemTotal:       24643228 kB
		String memTotal = FileUtils.readFromFile(new File("/proc/meminfo")).replaceAll("\\D", "");
		// Only the digits are kept, then multiplied by 1024: 24643228 kB gives 25234665472 bytes.
		return memTotal.isEmpty() ? 0 : Long.parseLong(memTotal) * 1024;
	}

	public static String getFormattedRamSpace(Context context) {
		return Formatter.formatFileSize(context, getRamSpace());
	}

	/**
	 * Total bytes of the data partition.
	 */
	public static long getFlashSpace() {
		// This counts the whole partition, both free and used.
		return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
	}

	public static String getFormattedFlashSpace(Context context) {
		return Formatter.formatFileSize(context, getFlashSpace());
	}

	/**
	 * The kernel release from /proc/version, which begins "Linux version <release> ".
	 */
	public static String getFormattedKernelVersion() {
		String[] words = FileUtils.readFromFile(new File("/proc/version")).split(" ");
		// Fewer than three words, as with an empty read, gives an empty string.
		return words.length > 2 ? words[2] : "";
	}
}
