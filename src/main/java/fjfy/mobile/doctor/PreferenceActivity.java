/*
 * Lets the user change the cloud server address. The screen opens with the IP and port from the
 * shared MyGlobal.ccModel and an empty developer key. OK requires both IP and port, writes all
 * three values into ccModel and saves them through Constant.setCloudConfig. It then opens the
 * hospital-list URL built from the key in WebActivity. Cancel closes the screen without saving
 * anything.
 */
package fjfy.mobile.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import fjfy.mobile.doctor.UTIL.Constant;
import fjfy.mobile.doctor.UTIL.MyGlobal;

import java.text.MessageFormat;

/**
 * 
 * <p>
 * 标题：PreferenceActivity
 * </p>
 * <p>
 * 功能：服务器设置系统/医院列表数据请求地址设置
 * </p>
 * 
 */
public class PreferenceActivity extends Activity {
	private EditText txt_ServerIP, txt_ServerPort, txt_DevKey;
	private Button btn_OK, btn_Cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preference);

		txt_ServerIP = (EditText) findViewById(R.id.txt_ServerIP);
		txt_ServerPort = (EditText) findViewById(R.id.txt_ServerPort);
		txt_DevKey = (EditText) findViewById(R.id.txt_DevKey);
		btn_OK = (Button) findViewById(R.id.btn_OK);
		btn_Cancel = (Button) findViewById(R.id.btn_Cancel);

		txt_ServerIP.setText(MyGlobal.ccModel.getCloudIp());
		txt_ServerPort.setText(MyGlobal.ccModel.getCloudPort());
		txt_DevKey.setText("");

		btn_Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceActivity.this.finish();
			}
		});

		btn_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean flag = true;
				String serverIP = txt_ServerIP.getText().toString().trim();
				String serverPort = txt_ServerPort.getText().toString().trim();
				String devKey = txt_DevKey.getText().toString().trim();

				// Both values are trimmed first, so input made only of spaces counts as empty. The
				// developer key may be left blank.
				if (serverIP.equals("") || serverPort.equals(""))
					flag = false;

				if (!flag) {
					Toast.makeText(getApplicationContext(), "请输入服务器配置",
							Toast.LENGTH_SHORT).show();
					return;
				}

				MyGlobal.ccModel.setCloudIp(serverIP);
				MyGlobal.ccModel.setCloudPort(serverPort);
				MyGlobal.ccModel.setDevKey(devKey);
				// Sets the current index to -1 when a new server is saved.
				MyGlobal.ccModel.setCurrentIndex(-1);
				Constant.setCloudConfig(MyGlobal.ccModel,
						getApplicationContext());
				// 打开云服务器通讯地址
				Intent intent = new Intent();
				intent.setClass(PreferenceActivity.this, WebActivity.class);
				intent.putExtra("title", "请选择医院");
				// MessageFormat puts devKey in place of {0} in the pattern. For example, a key
				// "abc" turns "...key={0}" into "...key=abc". Single quotes in the pattern are
				// treated as MessageFormat quoting.
				String urlString = MessageFormat.format(
						Constant.URL_CLOUD_HOSPITAL_LIST, devKey);
				intent.putExtra("url", urlString);
				startActivity(intent);
				
				// Closes the settings screen so that back from the hospital list does not return
				// here.
				PreferenceActivity.this.finish();

			}
		});

	}
}
