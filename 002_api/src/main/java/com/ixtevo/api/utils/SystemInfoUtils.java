package com.ixtevo.api.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class SystemInfoUtils {

	/**
	 * Total RAM in bytes, from MemTotal in /proc/meminfo; 0 when it can't be read.
	 */
	public static long getRamSpace() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// MemTotal:       24643228 kB
				if (line.startsWith("MemTotal:")) {
					return Long.parseLong(line.replaceAll("\\D", "")) * 1024;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String getFormattedRamSpace(Context context) {
		return Formatter.formatFileSize(context, getRamSpace());
	}

	/**
	 * Total bytes of the data partition.
	 */
	public static long getFlashSpace() {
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
		return words.length > 2 ? words[2] : "";
	}
}
