package com.tencent.stat;

/**
 * Stand-in for the statistics service's SDK, written for this project so its code runs here; it
 * is not the real SDK.
 */
public enum StatReportStrategy {
	/**
	 * Only INSTANT exists here; the real enum has more strategies.
	 */
	INSTANT
}
