/*
 * Checks the server settings reached from the main screen's options menu. enter clicks menu item
 * 1, types a password into the dialog and confirms; a wrong one shows a toast and starts nothing.
 * In PreferenceActivity, ok fills IP, port and key and clicks OK. An empty IP or blank port is
 * rejected, while a valid pair saves cloudIp and cloudPort, sets currentIndex to -1 and opens the
 * hospital choice page.
 */
package fjfy.mobile.doctor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Server settings from the main screen's options menu. */
public class SettingsTest extends AppTest {

	private static void enter(MainActivity main, String password) throws Exception {
		shadowOf(main).clickMenuItem(1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("服务器IP更换,需要输入密码后才能使用", shadowOf(ask).getMessage());
		((EditText) shadowOf(ask).getView()).setText(password);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the dialog's click handling finish before the caller checks toasts or started
		// activities.
		waitFor(() -> true);
	}

	private static void ok(PreferenceActivity prefs, String ip, String port) {
		((EditText) prefs.findViewById(R.id.txt_ServerIP)).setText(ip);
		((EditText) prefs.findViewById(R.id.txt_ServerPort)).setText(port);
		((EditText) prefs.findViewById(R.id.txt_DevKey)).setText("group");
		prefs.findViewById(R.id.btn_OK).performClick();
	}

	@Test
	public void passwordOpensSettingsWhichSaveTheCloudAddress() throws Exception {
		MainActivity main = startApp();
		waitForNews(main);
		enter(main, "wrong");
		assertEquals("密码输入错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).peekNextStartedActivity());
		enter(main, "YOUR_SETTINGS_PASSWORD");
		PreferenceActivity prefs = follow(main, PreferenceActivity.class);

		ok(prefs, "", "5155");
		assertEquals("请输入服务器配置", ShadowToast.getTextOfLatestToast());
		// Resetting clears earlier toasts, so the next check sees only toasts from the second
		// attempt.
		ShadowToast.reset();
		ok(prefs, "127.0.0.1", " ");
		// A port made of a single space counts as missing.
		assertTrue(ShadowToast.showedToast("请输入服务器配置"));
		assertNull(shadowOf(prefs).peekNextStartedActivity());

		ok(prefs, "127.0.0.1", "5155");
		SharedPreferences cloud = prefs.getSharedPreferences("CloudConfig_AndroidDoctor", 0);
		assertEquals("127.0.0.1", cloud.getString("cloudIp", ""));
		assertEquals("5155", cloud.getString("cloudPort", ""));
		// -1 marks that no hospital has been chosen yet.
		assertEquals(-1, cloud.getInt("currentIndex", 0));
		Intent web = shadowOf(prefs).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("请选择医院", web.getStringExtra("title"));
		// The org list address carries appCode and the key typed into txt_DevKey.
		assertEquals(SERVER + "home/orglist?appCode=AndroidDoctor&key=group", web.getStringExtra("url"));
	}
}
