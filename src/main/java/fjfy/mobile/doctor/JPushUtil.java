/*
 * Offers one text check in which null counts as empty but a string of spaces does not.
 */
package fjfy.mobile.doctor;

/**
 * Helpers for push messages.
 */
public class JPushUtil {

	/**
	 * true for null or empty text
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
