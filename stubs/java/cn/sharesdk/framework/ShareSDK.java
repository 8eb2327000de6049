package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the sharing SDK, written for this project so its code runs here; it is not the
 * real SDK and shares nothing.
 */
public class ShareSDK {

	/**
	 * The body is empty, so nothing is set up or registered, unlike the real SDK.
	 */
	public static void initSDK(Context context) {
	}

	public static void registerPlatform(Class<?> platform) {
	}
}
