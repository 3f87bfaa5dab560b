/*
 * Stand-in, for the compiler only, for android.os.Environment as the board's firmware has it:
 * the AOSP members that 002_api uses, and the storage paths that the firmware adds. At run time
 * the framework's own Environment is loaded, and the firmware's members are missing there.
 */
package android.os;

import java.io.File;

public class Environment {

	/**
	 * This throws; Android's Environment returns the data directory instead.
	 */
	public static File getDataDirectory() {
		throw new RuntimeException("Stub!");
	}

	public static File getHostStorage_Extern_1_Directory() {
		throw new RuntimeException("Stub!");
	}

	public static File getHostStorage_Extern_2_Directory() {
		throw new RuntimeException("Stub!");
	}

	public static File getHostStorage_Extern_3_Directory() {
		throw new RuntimeException("Stub!");
	}

	public static File getHostStorage_Extern_4_Directory() {
		throw new RuntimeException("Stub!");
	}

	public static File getHostStorage_Extern_5_Directory() {
		throw new RuntimeException("Stub!");
	}

	public static File getSecondVolumeStorageDirectory() {
		throw new RuntimeException("Stub!");
	}
}
