/*
 * Base screen for pages that load data from the server. request stores a URL and parameter list,
 * can show a spinner, and starts a worker thread that calls MyHttpConnection.finalConnect. The
 * worker writes the reply into jsonResult and posts a message to a Handler created on the calling
 * thread. That Handler calls refresh on success, or shows a network-error dialog on failure.
 * Subclasses override refresh to read jsonResult, and the url, params and jsonResult fields are
 * shared between the worker and the UI thread.
 */
package fjfy.mobile.doctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.stat.StatService;

import fjfy.mobile.doctor.UTIL.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import mycom.db.MyHttpConnection;
import mycom.widget.Baidu.CustomProgressDialog;

import org.apache.http.NameValuePair;

/**
 * 
 * <p>
 * 标题：BaseActivity
 * </p>
 * <p>
 * 功能：基础通讯页面，负责错误提示，用于和服务器通讯
 * </p>
 */
public class BaseActivity extends Activity {
	// connect
	List<NameValuePair> params;
	String url;
	/**
	 * Set by ConnectThread: it holds the raw reply when the reply contains no "error", and an
	 * empty string otherwise. refresh reads it.
	 */
	String jsonResult;

	AlertDialog.Builder alertbBuilder;
	/**
	 * Created anew in each request() so that it binds to the looper of the thread calling request,
	 * normally the UI thread, where handleMessage then runs.
	 */
	Handler connecHandler;

	/** 系統进度框 */
	ProgressDialog mProgressDialog;
	/** 自定义进度框 */
	CustomProgressDialog customProgressDialog;

	/** 判断是否打开进度条 */
	private boolean isOpenLoading = false;

	/**
	 * 显示网络错误信息
	 */
	public void showAlertDialog() {
		alertbBuilder = new AlertDialog.Builder(this);
		alertbBuilder
				.setTitle("提示")
				.setMessage("出现网络错误，请检查网络连接设置是否正确？")
				.setPositiveButton("设置",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								openPreferenceActivity();
							}
						})
				.setNeutralButton("重试",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Retry reruns request() with the url, params and spinner flag
								// kept from the last call.
								onRedo();
							}
						})
				.setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								onBack();
							}
						});
		AlertDialog dialog = alertbBuilder.create();
		dialog.show();
	}

	/*
	 * 返回按钮
	 */
	public void onBack() {
		finish();
		// finish alone closes only this screen; System.exit(0) then ends the whole process, so
		// this button leaves the app.
		System.exit(0);
	}

	/**
	 * 重试按钮
	 */
	public void onRedo() {
		request();
	}

	/**
	 * Hook run on the UI thread after a successful request. It does nothing here; subclasses read
	 * jsonResult in it.
	 */
	public void refresh() {

	}

	/**
	 * 提示用户登录
	 */
	public void login() {
		Intent intent = new Intent();
		intent.putExtra("nextstep", "1");
		intent.putExtra("title", "请先登录");
		intent.putExtra("url", Constant.URL_LOGON_WEB);
		// The target is named by string, so it is looked up in whatever package
		// mycom.util.Constant.APP_PACKAGE_NAME holds when this runs.
		intent.setClassName(mycom.util.Constant.APP_PACKAGE_NAME,
				mycom.util.Constant.APP_PACKAGE_NAME + ".WebActivity");
		startActivity(intent);
	}

	/**
	 * 转入设置程序页面
	 */
	public void openPreferenceActivity() {
		final EditText inputServer = new EditText(this);
		inputServer.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("服务器IP更换,需要输入密码后才能使用").setView(inputServer)
				.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 密码取自default.properties的settingsPassword
				Properties properties = new Properties();
				try {
					InputStream inputstream = getAssets().open("default.properties");
					properties.load(inputstream);
					inputstream.close();
				} catch (IOException e) {
				}
				// The input is trimmed and compared ignoring case. If the asset could not be read,
				// getProperty returns null, equalsIgnoreCase(null) is false, and the error toast
				// shows.
				if (inputServer.getText().toString().trim()
						.equalsIgnoreCase(properties.getProperty("settingsPassword"))) {
					Intent intent = new Intent();
					intent.setClass(BaseActivity.this,
							fjfy.mobile.doctor.PreferenceActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "密码输入错误",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.show();

	}

	public void request() {
		// Only the system ProgressDialog is opened on this path, never the custom one.
		if (isOpenLoading) {
			showProgressDialog();
		}

		connecHandler = new ConnecHandler();
		// Each call starts a new thread, so overlapping calls share and overwrite url, params and
		// jsonResult.
		new Thread(new ConnectThread()).start();
	}

	/**
	 * 请求服务器数据
	 * 
	 * @param url
	 *            服务器地址
	 * @param params
	 *            提交数据集
	 * @param isOpenLoading
	 *            是否打开进度条
	 */
	public void request(String url, List<NameValuePair> params,
			boolean isOpenLoading) {
		this.url = url;
		this.params = params;
		this.isOpenLoading = isOpenLoading;

		request();
	}

	class ConnectThread implements Runnable {
		public void run() {
			MyHttpConnection myHttpConnection = new MyHttpConnection();
			// A request with no URL falls back to Constant.VERSION_INFO, and that value stays in
			// url for later retries.
			if (url == null)
				url = Constant.VERSION_INFO;
			String jsonString = myHttpConnection.finalConnect(url, params);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// Success means the reply contains no "error" anywhere. For example, {"Items":[]}
			// passes, while any body with "error" in a key or value fails.
			if (jsonString.indexOf("error") == -1) {
				bundle.putBoolean("result", true);
				jsonResult = jsonString;
			} else {
				bundle.putBoolean("result", false);
				jsonResult = "";
			}
			msg.setData(bundle);
			// jsonResult is assigned before sendMessage, so refresh sees the new value when the
			// message is handled.
			connecHandler.sendMessage(msg);

			try {
				Thread.sleep(100); // 延迟0.1秒
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * 停止进度条
	 */
	public void hideCustomProgressDialog() {
		if (customProgressDialog != null) {
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}
	}

	/**
	 * 显示进度条
	 * 
	 * @param context
	 */
	public void showCustomProgressDialog(Context context) {
		hideCustomProgressDialog();
		customProgressDialog = CustomProgressDialog.createDialog(context);
		customProgressDialog.setCancelable(true);
		customProgressDialog.setMessage("加载中，请稍候...");
		customProgressDialog.show();
	}

	/**
	 * 关闭进度条
	 */
	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 打开进度条
	 */
	public void showProgressDialog() {
		hideProgressDialog();
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setMessage("加载中，请稍候...");
		mProgressDialog.show();
	}

	class ConnecHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			Boolean is_connection = bundle.getBoolean("result");
			// On success refresh runs before the spinner is hidden. On failure the error dialog
			// opens, then the spinner closes.
			if (is_connection) {
				refresh();
				hideProgressDialog();
			} else {
				showAlertDialog();
				hideProgressDialog();
			}
			super.handleMessage(msg);
		}
	}

	protected void onPause() {
		super.onPause();
		// Reports each pause and resume to the Tencent stats service, so subclasses that override
		// these must call super.
		StatService.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
