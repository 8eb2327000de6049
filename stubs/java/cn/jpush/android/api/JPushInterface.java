package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the push service's SDK, written for this project so its code runs here; it is not
 * the real SDK and reaches no push server. It keeps a random id per install and answers alias
 * requests at once with success.
 */
public class JPushInterface {

	private static final String PREFS = "push_stub";

	/**
	 * This only logs, whereas the real SDK starts the push service here.
	 */
	public static void init(Context context) {
		Log.d("push_stub", "init");
	}

	public static void resumePush(Context context) {
		Log.d("push_stub", "resumePush");
	}

	public static void setPushNotificationBuilder(Integer id,
			BasicPushNotificationBuilder builder) {
	}

	/**
	 * A random UUID made on the first call and kept in the app's preferences.
	 */
	public static synchronized String getUdid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		String udid = prefs.getString("udid", null);
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			prefs.edit().putString("udid", udid).commit();
		}
		return udid;
	}

	/**
	 * Records the alias and answers the callback with code 0.
	 */
	public static void setAliasAndTags(Context context, String alias,
			Set<String> tags, TagAliasCallback callback) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("alias", alias).commit();
		// The callback runs at once on the caller's thread with code 0; the real SDK answers
		// later, after its server replies.
		if (callback != null)
			callback.gotResult(0, alias, tags);
	}
}
