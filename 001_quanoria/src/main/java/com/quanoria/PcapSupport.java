package com.quanoria;

/**
 * Operating system checks that load no native code, so they may run before anything else.
 */
public final class PcapSupport {

	public static boolean isWindows() {
		return osName().startsWith("windows");
	}

	public static boolean isMacOs() {
		return osName().startsWith("mac");
	}

	private static String osName() {
		return System.getProperty("os.name", "").toLowerCase(java.util.Locale.ROOT);
	}

	private PcapSupport() {
	}
}
