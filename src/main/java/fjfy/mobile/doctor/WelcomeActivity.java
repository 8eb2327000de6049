/*
 * Start-up screen that records the package name, registers a broadcast receiver and shows the
 * local version code. It then asks the server for version info before moving on. When no update is
 * pending, a negative cloud config opens a hospital-list web page, and otherwise the app goes
 * straight to MainActivity; a pending update hands control to UpdateManager and keeps this screen
 * open. The broadcast receiver, the direct path and VersionHandler all leave through refresh and
 * startActivity, which unregisters the receiver, opens MainActivity and finishes. On every launch
 * it also stores a device ID, and it creates a launcher shortcut once.
 */
package fjfy.mobile.doctor;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.text.MessageFormat;

import fjfy.mobile.doctor.BEAN.VersionInfo;
import fjfy.mobile.doctor.UTIL.JsonTransfer;
import fjfy.mobile.doctor.UTIL.UpdateManager;

import mycom.core.AppVersion;
import mycom.db.MyHttpConnection;
import mycom.util.Constant;
import mycom.util.ThreadPoolUtils;
import mycom.widget.MyToast;

/**
 * 开始界面.
 */
public class WelcomeActivity extends BaseActivity {

	private static final String CREATE_SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String DROP_SHORTCUT_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	/**
	 * A true value under this key means createShortCut already ran, so onCreate does not send the
	 * install broadcast again.
	 */
	private static final String PREFERENCE_KEY_SHORTCUT_EXISTS = "IsShortCutExists";
	/**
	 * Set true only on the path that opens directly; VersionHandler reads it to decide whether to
	 * call refresh once its check finds no newer version.
	 */
	boolean isImmediateOpen = false;
	/**
	 * Static reference to the latest instance, assigned in onCreate and never cleared here.
	 */
	public static WelcomeActivity welcomeInstance = null;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each matching broadcast leaves this screen for MainActivity through refresh.
			refresh();
		}
	};
	private String mDeviceID;
	private UpdateManager mUpdateManager;
	private String versionCode;
	private TextView tvVersion;
	/**
	 * Receives VersionThread's results, so it must be assigned before a VersionThread runs.
	 */
	Handler versionHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before registerBoradcastReceiver, which builds its action string from this value; if
		// it were set later, the receiver would listen for a different action.
		Constant.APP_PACKAGE_NAME = "fjfy.mobile.doctor";
		super.onCreate(savedInstanceState);
		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView, because the platform rejects
		// window features requested after content is set.
		setContentView(R.layout.welcome);
		welcomeInstance = this;
		registerBoradcastReceiver();

		versionCode = AppVersion.getVerCode(this);
		tvVersion = (TextView) findViewById(R.id.version);
		tvVersion.setText("v" + versionCode);

		Intent intent = new Intent();
		// A negative cloud config sends the user to the hospital list first. On either branch
		// versionUpdate runs before navigating, and a true result leaves this screen up for the
		// update dialog.
		if (fjfy.mobile.doctor.UTIL.Constant.getCloudConfig(WelcomeActivity.this) < 0) {
			if (!versionUpdate()) {
				isImmediateOpen = false;
				// 选择医院
				intent.setClass(this, WebActivity.class);
				intent.putExtra("title", "请选择医院");
				// Fills any {0} placeholder in the list URL with an empty string.
				String urlString = MessageFormat.format(
						fjfy.mobile.doctor.UTIL.Constant.URL_CLOUD_HOSPITAL_LIST, "");
				intent.putExtra("url", urlString);
				startActivity(intent);
				// finish does not stop onCreate, so the device ID and shortcut steps below still
				// run before the activity closes.
				finish();
			}
		} else {
			if (!versionUpdate()) {
				// 立即开启
				isImmediateOpen = true;
				// Reaches MainActivity while onCreate is still running; the steps below run
				// afterwards all the same.
				refresh();
			}
		}

		// 获取手机唯一编码
		fjfy.mobile.doctor.UTIL.Constant.ANDROID_DEVICE_ID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// When Settings gives null or an empty string, the telephony device ID is used instead.
		// That call can also return null, so the field may still be null afterwards.
		if (fjfy.mobile.doctor.UTIL.Constant.ANDROID_DEVICE_ID == null
				|| fjfy.mobile.doctor.UTIL.Constant.ANDROID_DEVICE_ID.isEmpty()) {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			fjfy.mobile.doctor.UTIL.Constant.ANDROID_DEVICE_ID = tm.getDeviceId();
		}

		// 创建快捷方式
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to false, so only the first launch creates the shortcut; createShortCut then
		// stores true.
		exists = sharedPreferences.getBoolean(PREFERENCE_KEY_SHORTCUT_EXISTS,
				false);

		if (!exists) {
			// 创建快捷方式
			createShortCut();
		}

	}

	/**
	 * 检测版本更新，需要更新时返回 true
	 */
	private boolean versionUpdate() {
		boolean flag = false;

		MyHttpConnection httpConnection = new MyHttpConnection();
		String result = httpConnection.finalConnect(fjfy.mobile.doctor.UTIL.Constant.VERSION_INFO, null);
		Log.v("myLog", "Constant.VERSION_INFO:" + fjfy.mobile.doctor.UTIL.Constant.VERSION_INFO);
		// Any response containing "error" counts as failure. The method then shows the alert and a
		// toast and returns false, so onCreate carries on as if no update were needed.
		if (result.indexOf("error") == -1) {
			versionInfoResult = result;
			JsonTransfer jsonTransfer = new JsonTransfer();
			VersionInfo version = jsonTransfer.JsonToVersion(versionInfoResult);
			// Uses != so any difference counts, not just a newer server version: server "2.1" or
			// "1.9" against local "2.0" both start UpdateManager, while "2.10" parses to 2.1 and
			// so matches a local "2.1".
			if (Float.parseFloat(version.getVersionCode()) != Float
					.parseFloat(versionCode)) {
				// 启动更新模块
				mUpdateManager = new UpdateManager(this, fjfy.mobile.doctor.UTIL.Constant.NEW_APP,
						"内容优化");
				// 检测软件更新
				mUpdateManager.checkUpdateInfo();
				// A true result tells onCreate not to navigate; UpdateManager now drives what the
				// user sees.
				flag = true;
			} else {
				hideProgressDialog();
			}
		} else {
			hideProgressDialog();
			showAlertDialog();
			MyToast.ShowToast("检查更新失败！", getApplicationContext());
		}
		return flag;
	}

	SharedPreferences sharedPreferences;
	boolean exists;

	/**
	 * 创建快捷方式
	 */
	public void createShortCut() {
		// The launcher builds the icon from these extras, and the target intent names this
		// activity's class, so tapping the shortcut opens this screen.
		Intent intent = new Intent(CREATE_SHORTCUT_ACTION);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
		// 获取当前应用名称
		String title = getResources().getString(R.string.app_name);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

		// Asks the launcher not to add a second icon when one with this name already exists.
		intent.putExtra("duplicate", false);
		Intent targetIntent = new Intent();
		targetIntent.setAction("android.intent.action.MAIN");
		targetIntent.addCategory("android.intent.category.LAUNCHER");
		ComponentName componentName = new ComponentName(this.getPackageName(),
				this.getClass().getName());
		targetIntent.setComponent(componentName);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, targetIntent);
		sendBroadcast(intent);

		// Relies on the sharedPreferences field loaded in onCreate, so this must not run before
		// that. commit writes synchronously, so the flag is stored before the method returns.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREFERENCE_KEY_SHORTCUT_EXISTS, true);
		editor.commit();
	}

	/**
	 * 移除快捷方式
	 */
	@SuppressWarnings("unused")
	private void tearDownShortCut() {
		Intent intent = new Intent(DROP_SHORTCUT_ACTION);
		// 获取当前应用名称
		String title = getResources().getString(R.string.app_name);
		// The name must equal the one createShortCut used.
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

		// getLocalClassName is relative to the package, so this gives
		// "fjfy.mobile.doctor.WelcomeActivity". This must match the component used in createShortCut,
		// or the launcher will not find the icon.
		String appClass = this.getPackageName() + "."
				+ this.getLocalClassName();
		ComponentName comp = new ComponentName(this.getPackageName(), appClass);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent()
				.setAction(Intent.ACTION_MAIN).setComponent(comp));

		sendBroadcast(intent);
	}

	/**
	 * Any broadcast of this app with action "<package>.WelcomeActivity" calls refresh and moves on
	 * to MainActivity.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// With the package name that onCreate sets, the action becomes
		// "fjfy.mobile.doctor.WelcomeActivity".
		myIntentFilter.addAction(Constant.APP_PACKAGE_NAME + ".WelcomeActivity");
		// 注册广播，只收本应用发出的
		this.registerReceiver(mBroadcastReceiver, myIntentFilter,
				Manifest.permission.BROADCAST, null);
	}

	@Override
	protected void onDestroy() {
		// startActivity may have unregistered it already.
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception ex) {
		}
		super.onDestroy();
	}

	/**
	 * 开始程序类
	 */
	private void startActivity() {

		try {
			// Unregistered first so no later broadcast reaches a finishing activity.
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, and the empty catch absorbs that on a repeat call.
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception ex) {

		}
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		// finish removes this screen, so Back from MainActivity does not return here.
		finish();
	}

	private class MyRunnable implements Runnable {
		@Override
		public void run() {
			String url = "http://api.example:5155/api/Org/GetList?appCode=AndroidDoctor&key=";
			// Runs on a pool thread and posts through myHandler, which must be assigned before
			// this runnable is executed.
			myHandler.sendEmptyMessage(START_DOWNLOAD_MESSAGE);
			MyHttpConnection httpConnection = new MyHttpConnection();
			Message msg = myHandler.obtainMessage();
			msg.what = FINISH_DOWNLOAD_MESSAGE;
			// A blocking request; the raw response text is carried as msg.obj.
			msg.obj = httpConnection.finalConnect(url, null);
			myHandler.sendMessage(msg);
		}
	}

	private class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			// Because dispatchMessage is overridden rather than handleMessage, every message lands
			// in this switch, and any Runnable posted to this handler is never run.
			switch (msg.what) {
			case START_DOWNLOAD_MESSAGE:
				Toast.makeText(getApplicationContext(), "开始下载", Toast.LENGTH_SHORT)
						.show();
				break;
			case FINISH_DOWNLOAD_MESSAGE:
				Toast.makeText(getApplicationContext(), "下载成功", Toast.LENGTH_SHORT)
						.show();

				myHandler = new MyHandler();
				ThreadPoolUtils.execute(new MyRunnable());

				break;
			case FINISH_DOWNLOAD_MESSAGE1:
				Toast.makeText(getApplicationContext(), "下载成功1", Toast.LENGTH_SHORT)
						.show();
				break;
			case ERROR_DOWNLOAD_MESSAGE:
				Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT)
						.show();
				break;
			// Any other what value shows the no-action toast.
			default:
				Toast.makeText(getApplicationContext(), "无操作", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}

	private Handler myHandler;

	/*
	 * 消息标识
	 */
	private static final int START_DOWNLOAD_MESSAGE = 1;
	private static final int FINISH_DOWNLOAD_MESSAGE = 2;
	private static final int FINISH_DOWNLOAD_MESSAGE1 = 3;
	private static final int ERROR_DOWNLOAD_MESSAGE = 4;

	/**
	 * 版本更新时获取的版本信息
	 */
	private String versionInfoResult;

	/**
	 * 创建版本更新检测线程
	 * 
	 */
	class VersionThread implements Runnable {
		@Override
		public void run() {
			// 连接获取数据
			MyHttpConnection httpConnection = new MyHttpConnection();

			Log.v("myLog", "Constant.VERSION_INFO:" + fjfy.mobile.doctor.UTIL.Constant.VERSION_INFO);
			String result = httpConnection.finalConnect(fjfy.mobile.doctor.UTIL.Constant.VERSION_INFO,
					null);
			Message message = new Message();
			Bundle bundle = new Bundle();
			// versionInfoResult is written before sendMessage, so the handler can read it once the
			// message arrives. On failure the field is reset to an empty string and the flag is
			// false.
			if (result.indexOf("error") == -1) {
				bundle.putBoolean("result", true);
				versionInfoResult = result;
			} else {
				bundle.putBoolean("result", false);
				versionInfoResult = "";
			}
			message.setData(bundle);
			versionHandler.sendMessage(message);
			// The pause comes after the result is sent and delays only this worker thread; an
			// interruption restores the thread's interrupt flag instead of dropping it.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * 版本更新检测信息处理
	 * 
	 */
	class VersionHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only the boolean travels in the message; the JSON itself is read from the shared
			// versionInfoResult field.
			Boolean result = msg.getData().getBoolean("result");
			try {
				if (result == true) {
					JsonTransfer jsonTransfer = new JsonTransfer();
					VersionInfo version = jsonTransfer.JsonToVersion(versionInfoResult);
					// Here only a strictly newer server version starts UpdateManager, unlike the
					// != test in versionUpdate: server "1.9" with local "2.0" takes the else
					// branch.
					if (Float.parseFloat(version.getVersionCode()) > Float
							.parseFloat(versionCode)) {
						// 启动更新模块
						mUpdateManager = new UpdateManager(
								WelcomeActivity.this, fjfy.mobile.doctor.UTIL.Constant.NEW_APP, "内容优化");
						// 检测软件更新
						mUpdateManager.checkUpdateInfo();
					} else {
						hideProgressDialog();
						// Only the path that opened directly in onCreate moves on to MainActivity
						// from here.
						if (isImmediateOpen) {
							refresh();
						}
					}
				} else {
					hideProgressDialog();
					showAlertDialog();
				}
			} catch (Exception ex) {
				// Catches parse failures too, such as a non-numeric version code, which
				// Float.parseFloat rejects with NumberFormatException.
				hideProgressDialog();
				showAlertDialog();
				MyToast.ShowToast("检查更新失败！", getApplicationContext());
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void refresh() {
		// The broadcast receiver, onCreate's direct path and VersionHandler all reach MainActivity
		// through this call.
		startActivity();
	}

}
