/*
 * Handles a tapped JPush notification. It closes itself at once and stores the "url" from the JSON
 * extra in the static Constant.URL_PUSH_LIS, loading the cloud config if no server IP is set. If
 * the main screen is not running, it launches WelcomeActivity by name. When a url was found, a
 * background thread waits two seconds and then opens WebActivity on it.
 */
package fjfy.mobile.doctor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import fjfy.mobile.doctor.UTIL.Constant;
import fjfy.mobile.doctor.UTIL.MyGlobal;

import org.json.JSONObject;

public class JPushNotificationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set first because the component name built below reads it.
		mycom.util.Constant.APP_PACKAGE_NAME = "fjfy.mobile.doctor";
		// finish only marks the activity to close, so the rest of onCreate still runs.
		finish();
		Intent intent = getIntent();
		if (intent != null) {
			String json = getIntent().getExtras().getString(
					"cn.jpush.android.EXTRA");
			try {
				JSONObject jo = new JSONObject(json);
				Constant.URL_PUSH_LIS = jo.getString("url");
			
				if (Constant.SERVER_IP.equals("")) {
					Constant.getCloudConfig(getApplicationContext());
				}
			} catch (Exception e) {
				// Any parse or config failure clears the url, so no message page opens.
				Constant.URL_PUSH_LIS = "";
				Toast.makeText(getApplicationContext(),
						"获取配置出错：" + e.getMessage(), Toast.LENGTH_SHORT).show();
			}

		}
		if (!MyGlobal.isMainactive()) { // 判断Activity是否启动过
			ComponentName componetName = new ComponentName(
					mycom.util.Constant.APP_PACKAGE_NAME,
					mycom.util.Constant.APP_PACKAGE_NAME + ".WelcomeActivity");
			try {
				Intent otherIntent = new Intent();
				otherIntent.setComponent(componetName);
				startActivity(otherIntent);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"未找到应用程序！" + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		// A push without its url opens no message page.
		if (!Constant.URL_PUSH_LIS.equals("")) {
			new Thread(openActivityThread).start();
		}
	}

	private Runnable openActivityThread = new Runnable() {
		@Override
		public void run() {
			try {
				// Waits two seconds off the UI thread, then starts WebActivity with the stored
				// url.
				Thread.sleep(2000);
				Intent i = new Intent(JPushNotificationActivity.this,
						WebActivity.class);
				i.putExtra("title", "消息");
				i.putExtra("url", Constant.URL_PUSH_LIS);
				startActivity(i);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"打开窗口出错:" + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

}
