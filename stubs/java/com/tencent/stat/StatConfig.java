package com.tencent.stat;

/**
 * Stand-in for the statistics service's SDK, written for this project so its code runs here; it
 * is not the real SDK. The settings are accepted and have no effect.
 */
public class StatConfig {

	public static void setDebugEnable(boolean enable) {
	}

	public static void setAutoExceptionCaught(boolean enable) {
	}

	public static void setStatSendStrategy(StatReportStrategy strategy) {
	}
}
