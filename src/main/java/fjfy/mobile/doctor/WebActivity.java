/*
 * Shows the web page named by the starting intent under a title bar, and lets that page drive the
 * app through the object registered as "android". The app's session cookies are copied into the
 * WebView before loading, so the page shares that session. Each bridge method acts, then sends the
 * main screen a broadcast whose "op" extra says what happened. All but changeDept then close this
 * screen.
 */
package fjfy.mobile.doctor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import fjfy.mobile.doctor.BEAN.PatientInfo;
import fjfy.mobile.doctor.DB.HttpConnection;
import fjfy.mobile.doctor.UTIL.Constant;
import fjfy.mobile.doctor.UTIL.JsonTransfer;
import fjfy.mobile.doctor.UTIL.MyGlobal;

import mycom.model.HospitalConfigModel;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * 网页界面：标题栏加WebView，页面通过"android"接口通知程序用户的操作
 */
public class WebActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web);

		Intent intent = getIntent();
		TextView head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(intent.getStringExtra("title"));
		ImageButton btn_back_home = (ImageButton) findViewById(R.id.back_home);
		// The back button is hidden unless the caller passes btnBackVisible as true.
		btn_back_home.setVisibility(intent.getBooleanExtra("btnBackVisible",
				false) ? View.VISIBLE : View.GONE);
		btn_back_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		String url = intent.getStringExtra("url");
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new JsInterface(), "android");

		// 把程序请求得到的Cookie交给WebView
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// With no stored cookies, the page loads without the app's session.
		if (mycom.util.Constant.cookies != null) {
			for (Cookie cookie : mycom.util.Constant.cookies.getCookies()) {
				// Only name=value is passed on for the page's url, so each cookie's domain, path
				// and expiry are dropped.
				cookieManager.setCookie(url,
						cookie.getName() + "=" + cookie.getValue());
			}
		}
		webView.loadUrl(url);
	}

	/** 通知主界面 */
	private void sendToMain(String op) {
		// The action is APP_PACKAGE_NAME followed by ".MainActivity", so the package name must be
		// set before any bridge call.
		Intent intent = new Intent(mycom.util.Constant.APP_PACKAGE_NAME
				+ ".MainActivity");
		intent.putExtra("op", op);
		sendBroadcast(intent);
	}

	/**
	 * The page's script calls these methods on the WebView's bridge thread, not on the main
	 * thread.
	 */
	public class JsInterface {
		@JavascriptInterface
		public void logon(String json) {
			// When WebViewUserLogon returns null, the screen stays open and no broadcast is sent.
			if (new HttpConnection().WebViewUserLogon(WebActivity.this, json) != null) {
				sendToMain("logon");
				finish();
			}
		}

		@JavascriptInterface
		public void logout() {
			new HttpConnection().Logout(WebActivity.this);
			sendToMain("logout");
			finish();
		}

		@JavascriptInterface
		public void selectPatient(String json) {
			PatientInfo patient = JsonTransfer.JsonToPatientInfo(json);
			// When the json yields no patient, nothing is stored and the page stays open.
			if (patient == null) {
				return;
			}
			SharedPreferences.Editor editor = getSharedPreferences(
					"patientInfo", 0).edit();
			editor.putString("patientid", patient.getPatientId());
			editor.putString("patientname", patient.getPatientName());
			editor.putString("telno", patient.getTelephone());
			editor.putString("diagnosename", patient.getDiagnoseName());
			editor.putString("patientsex", patient.getPatientSex());
			// commit writes synchronously, so the main screen sees the new patient when the
			// broadcast arrives.
			editor.commit();
			sendToMain("selectpatient");
			finish();
		}

		@JavascriptInterface
		public void selectHospital(String json) {
			try {
				// If ServiceIp, ServiceName or ServicePort is missing, getString throws. The catch
				// then returns without broadcasting or closing the screen.
				JSONObject jo = new JSONObject(json);
				HospitalConfigModel hCModel = new HospitalConfigModel();
				hCModel.setHospitalIp(jo.getString("ServiceIp"));
				hCModel.setHospitalName(jo.getString("ServiceName"));
				hCModel.setHospitalPort(jo.getString("ServicePort"));
				MyGlobal.ccModel.sethCModel(hCModel);
				MyGlobal.ccModel.setCurrentIndex(0);
				Constant.setCloudConfig(MyGlobal.ccModel, WebActivity.this);
			} catch (Exception e) {
				return;
			}
			// When MyGlobal reports that the main screen is not active, the main screen is started
			// instead of being sent updateMenu.
			if (MyGlobal.isMainactive()) {
				sendToMain("updateMenu");
			} else {
				startActivity(new Intent(WebActivity.this, MainActivity.class));
			}
			finish();
		}

		@JavascriptInterface
		public void changeDept() {
			// This is the only bridge call that leaves the page open.
			sendToMain("changeDept");
		}

		@JavascriptInterface
		public void returnMain() {
			sendToMain("returnmain");
			finish();
		}
	}
}
