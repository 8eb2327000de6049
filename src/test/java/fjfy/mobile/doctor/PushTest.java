/*
 * Checks the push side. A tapped notification first starts WelcomeActivity and then WebActivity
 * with the url from the JSON in the cn.jpush.android.EXTRA extra. PushMessage calls reach the push
 * server only while BLN_PUSHSERVICE_SWITCH is on. The main screen registers its device, shows
 * custom messages as a toast and asks for a second back press before exiting.
 */
package fjfy.mobile.doctor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import fjfy.mobile.doctor.UTIL.Constant;
import fjfy.mobile.doctor.UTIL.PushMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Push registration, notifications and messages; the main screen's back key. */
public class PushTest extends AppTest {

	@Test
	public void tappedNotificationOpensTheAppThenThePushedPage() throws Exception {
		String url = SERVER + "message/index";
		Intent tap = new Intent().putExtra("cn.jpush.android.EXTRA", "{\"url\":\"" + url + "\"}");
		JPushNotificationActivity n = Robolectric.buildActivity(JPushNotificationActivity.class, tap).setup().get();
		assertEquals(WelcomeActivity.class.getName(),
				shadowOf(n).getNextStartedActivity().getComponent().getClassName());
		// The web page starts later than the welcome screen, so the test waits for a second
		// intent.
		waitFor(() -> shadowOf(n).peekNextStartedActivity() != null);
		Intent web = shadowOf(n).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("消息", web.getStringExtra("title"));
		assertEquals(url, web.getStringExtra("url"));
	}

	@Test
	public void deviceAndUserCallsReachThePushServerOnlyWhenSwitchedOn() throws Exception {
		// A fresh device ID on each run keeps earlier server state from matching; the switched-off
		// device differs only by its suffix.
		String pushIp = Constant.PUSH_SERVER_IP, id = "pushtest" + System.nanoTime(), off = id + "off";
		Constant.PUSH_SERVER_IP = Constant.SERVER_IP = SERVER;
		Constant.resetWebUrl();
		try {
			for (String device : new String[] { id, off }) {
				// Comparing references is enough, because device is taken from the same array that
				// holds id.
				Constant.BLN_PUSHSERVICE_SWITCH = device == id;
				Constant.ANDROID_DEVICE_ID = device;
				PushMessage.AddAndroidDevice("");
				PushMessage.UpdateAndroidDeviceStatus(device, "1");
				PushMessage.UpdateUserId(device, "42");
			}
		} finally {
			// Only PUSH_SERVER_IP is restored here, even if a call above throws.
			Constant.PUSH_SERVER_IP = pushIp;
		}
		JSONObject devices = serverState().getJSONObject("devices"), device = devices.getJSONObject(id);
		assertTrue(device.getBoolean("added"));
		assertEquals("1", device.get("status"));
		assertEquals("42", device.get("userId"));
		// The switched-off device made the same three calls, but none reached the server.
		assertFalse(devices.has(off));
	}

	@Test
	public void mainScreenRegistersForPushShowsCustomMessagesAndHintsOnBack() throws Exception {
		MainActivity main = startApp();
		waitForNews(main);
		String id = Constant.ANDROID_DEVICE_ID;
		// Startup registered this device with JPushAndroid as its push type and set its ID as the
		// alias.
		assertEquals("JPushAndroid", serverState().getJSONObject("devices").getJSONObject(id).get("pushType"));
		assertEquals(id, main.getSharedPreferences("push_stub", 0).getString("alias", ""));

		main.sendBroadcast(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION)
				.putExtra("message", "会诊通知").putExtra("extras", "{\"k\":1}"));
		// A wait whose condition is always true gives the broadcast a chance to be handled before
		// the toast is read.
		waitFor(() -> true);
		String shown = ShadowToast.getTextOfLatestToast();
		assertTrue(shown, shown.contains("会诊通知") && shown.contains("{\"k\":1}"));
		// A single back press only shows the hint, and the activity stays open.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
