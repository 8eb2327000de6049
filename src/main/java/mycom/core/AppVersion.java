/*
 * Reads the installed package's versionCode from the package manager and returns it as text. A
 * failed lookup yields the empty string instead of throwing.
 */
package mycom.core;

import android.content.Context;

/**
 * The installed app's version.
 */
public class AppVersion {

	/**
	 * 获取版本号(versionCode)，取不到时返回""
	 */
	public static String getVerCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			return "";
		}
	}
}
