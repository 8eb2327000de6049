package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the push service's SDK, written for this project so its code runs here; it is not
 * the real SDK. It only holds the notification settings.
 */
public class BasicPushNotificationBuilder {

	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	/**
	 * The context is ignored and no notification is built from these fields, unlike the real
	 * builder.
	 */
	public BasicPushNotificationBuilder(Context context) {
	}
}
