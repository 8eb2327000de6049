package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/**
 * Stand-in for the statistics service's SDK, written for this project so its code runs here; it
 * is not the real SDK. Nothing is sent anywhere: calls are only logged.
 */
public class StatService {

	private static final String TAG = "stat_stub";

	public static void onPause(Context context) {
		Log.d(TAG, "onPause");
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume");
	}

	public static void startStatService(Context context, String appKey,
			String version) {
		// The appKey is ignored, and only the version is logged.
		Log.d(TAG, "start " + version);
	}

	public static void trackCustomKVEvent(Context context, String event,
			Properties properties) {
		Log.d(TAG, event + " " + properties);
	}
}
