/*
 * Static fields shared by the whole process. They start empty or null, and any code may reassign
 * them at any time.
 */
package mycom.util;

import org.apache.http.client.CookieStore;

/**
 * Values shared by the library classes. APP_PACKAGE_NAME is set by the app at start, cookies
 * keeps the session between requests and is null until the first successful one.
 */
public class Constant {

	public static String APP_PACKAGE_NAME = "";

	public static CookieStore cookies = null;

	/**
	 * This field starts empty, and nothing in this class gives it another value.
	 */
	public static String URL_HOSPITAL_COORDINATES_JSON = "";
}
