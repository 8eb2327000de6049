/*
 * Exercises HttpConnection and MyHttpConnection against the test server. Logon with a wrong
 * password must leave no user ID and no saved user name. The right password stores the session ID
 * and credentials in the userInfo preferences and opens a session on the server, which Logout
 * removes. The @Before method points SERVER_IP at the test server and rebuilds the URLs, since
 * URL_LOGON_REQUEST is derived from it.
 */
package fjfy.mobile.doctor;

import static org.junit.Assert.*;

import android.content.*;

import fjfy.mobile.doctor.DB.HttpConnection;
import fjfy.mobile.doctor.UTIL.Constant;

import java.util.List;

import mycom.db.MyHttpConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HttpConnectionTest extends AppTest {
	final Context app = RuntimeEnvironment.getApplication();
	final HttpConnection http = new HttpConnection();

	@Before
	public void hospital() {
		Constant.SERVER_IP = SERVER;
		Constant.resetWebUrl();
	}

	@Test
	public void logonKeepsTheSessionAndLogoutEndsIt() throws Exception {
		http.Logon("zhangsan", "654321", Constant.URL_LOGON_REQUEST, app);
		assertEquals("", Constant.USER_LOGIN_USER_ID);
		assertFalse(app.getSharedPreferences("userInfo", 0).contains("userName"));

		http.Logon("zhangsan", "123456", Constant.URL_LOGON_REQUEST, app);
		String sid = sessionId();
		SharedPreferences prefs = app.getSharedPreferences("userInfo", 0);
		// The same session ID must be in preferences and, below, among the server's live sessions.
		assertEquals(sid, prefs.getString("sessionid", null));
		assertEquals("zhangsan 123456", prefs.getString("userName", "") + " " + prefs.getString("pwd", ""));
		assertEquals("zhangsan", serverState().getJSONObject("sessions").getJSONObject(sid).getString("user"));

		http.Logout(app);
		assertFalse(serverState().getJSONObject("sessions").has(sid));
		// Logout clears all of userInfo and the shared cookie field, not only the session ID.
		assertTrue(prefs.getAll().isEmpty());
		assertNull(mycom.util.Constant.cookies);
	}

	@Test
	public void androidUserLogonSetsTheDoctorOnlyWithTheRightPassword() {
		// A wrong password returns null and leaves doctorUserInfo unset. The right one fills the
		// doctor, two departments and a USER_LOGIN_USER_ID made of staff number and name joined by
		// a slash.
		assertNull(http.AndroidUserLogon(app, "zhangsan", "654321"));
		assertNull(Constant.doctorUserInfo);
		assertNotNull(http.AndroidUserLogon(app, "zhangsan", "123456"));
		assertEquals("张三", Constant.doctorUserInfo.getUserName());
		assertEquals(2, Constant.doctorDeptList.size());
		assertEquals("0001/张三", Constant.USER_LOGIN_USER_ID);
	}

	@Test
	public void apiCallsSendTheirParametersInTheAddress() throws Exception {
		String answer = new MyHttpConnection().finalConnect(SERVER + "api/Org/GetList?appCode=AndroidDoctor",
				List.<NameValuePair>of(new BasicNameValuePair("key", "group")));
		// Three entries in data is the reply expected when key=group reaches the server.
		assertEquals(3, new JSONObject(answer).getJSONArray("data").length());
	}

	@Test
	public void connectPostGivesTheAnswerOrTheError() throws Exception {
		String answer = http.connectPost(SERVER + "app/GetVersionInfoJson", null);
		assertEquals("当前已是最新版本。", new JSONObject(answer).getString("UpdateMsg"));
		// Failures come back as a string rather than an exception: an HTTP status as error:404, or
		// error: plus the failure message, which for a closed port mentions refused.
		assertEquals("error:404", http.connectPost(SERVER + "no/such/page", null));
		String refused = http.connectPost("http://127.0.0.1:1/", null);
		assertTrue(refused, refused.matches("error:.*refused.*"));
	}
}
