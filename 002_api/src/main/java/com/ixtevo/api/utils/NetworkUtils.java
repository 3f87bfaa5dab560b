package com.ixtevo.api.utils;

public class NetworkUtils {

	/**
	 * The dotted netmask of a prefix length: 24 gives 255.255.255.0.
	 */
	public static String interMask2String(int prefixLength) {
		// 23 gives 0xfffffe00, that is 255.255.254.0.
		long mask = prefixLength == 0 ? 0 : (0xffffffffL << (32 - prefixLength)) & 0xffffffffL;
		return (mask >> 24) + "." + ((mask >> 16) & 0xff) + "."
				+ ((mask >> 8) & 0xff) + "." + (mask & 0xff);
	}
}
