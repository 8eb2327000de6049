package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the sharing SDK's helpers, written for this project so its code runs here; it is
 * not the real SDK.
 */
public class R {

	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/**
	 * The app's cache folder, or the named folder inside it; made when missing.
	 */
	public static String getCachePath(Context context, String folder) {
		File dir = context.getCacheDir();
		if (folder != null)
			dir = new File(dir, folder);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
