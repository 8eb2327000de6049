/*
 * Converts dip to pixels and fetches a picture over HTTP. The download waits at most five seconds
 * to connect and five seconds per read. Every failure, including a non-200 reply or data that
 * cannot be decoded, becomes null.
 */
package mycom.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unit conversion and picture download.
 */
public class Convert {

	/**
	 * dip转px
	 */
	public static int dip2px(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. At density 1.5, 3 dip gives 4.5
		// + 0.5 = 5, and 10 dip gives 15.5, which the cast cuts to 15.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 获取网络图片，取不到时返回null
	 */
	public static Bitmap getBitMapByUrl(String url) {
		return getImageStreamHttp(url);
	}

	/**
	 * 获取网络图片，取不到时返回null
	 */
	public static Bitmap getImageStreamHttp(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			// conn stays null when the URL could not be parsed or opened, so disconnect runs only
			// on a connection that exists.
			if (conn != null)
				conn.disconnect();
		}
	}
}
