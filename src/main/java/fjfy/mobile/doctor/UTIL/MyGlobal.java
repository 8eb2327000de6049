/*
 * Application subclass holding process-wide state in static fields: a cookie store, a
 * main-activity-active flag, a cloud config model and a service-change flag. The cookie accessors
 * are instance methods, but the field is static, so every instance shares one store.
 */
package fjfy.mobile.doctor.UTIL;

import android.app.Application;

import mycom.model.CloudConfigModel;

import org.apache.http.client.CookieStore;

public class MyGlobal extends Application {

    private static CookieStore cookies; //保存Cookie状态

    private static boolean mainactive = false;
    public static CloudConfigModel ccModel = new CloudConfigModel();  //标记云服务连接
    public static boolean isChangeAppService = false;
    
    public MyGlobal() {
        super();
    }

    public CookieStore getCookie() {
        return cookies;
    }

    public void setCookie(CookieStore _cookies) {
        cookies = _cookies;
    }

    public static boolean isMainactive() {
		return mainactive;
	}

	public static void setMainactive(boolean mainactive) {
		MyGlobal.mainactive = mainactive;
	}

}
