/*
 * Groups static string constants: an app key plus key names for phone type, version, brand, model
 * and release.
 */
package fjfy.mobile.doctor;

public abstract class MTAUtil {
	public static final String APPKEY = "YOUR_MTA_APP_KEY";
	public static final String MOBILE = "mobile"; // 手机类型
	public static final String ZSOFT_VERSION = "version"; // 版本号
	public static final String MOBILE_BRAND = "brand"; // 手机品牌
	public static final String MOBILE_MODEL = "model"; // 手机型号
	public static final String MOBILE_RELEASE = "release";
}
