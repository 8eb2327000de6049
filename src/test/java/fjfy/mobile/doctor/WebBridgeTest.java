/*
 * Exercises the pages' bridge from Robolectric by calling its methods directly, as a page's script
 * would. Each test opens a WebActivity from a native screen, calls one bridge method, and then
 * checks the page closing, the main screen and the saved preferences. The login test first posts
 * the login form through MyHttpConnection, so the bridge gets the answer to that request. The
 * hospital test first saves server settings so that the hospital list page opens. The helpers
 * inherited from AppTest start the app and wait for work that finishes later, which is why the
 * checks on the main screen come after waits.
 */
package fjfy.mobile.doctor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;

import fjfy.mobile.doctor.UTIL.Constant;

import java.util.List;

import mycom.db.MyHttpConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The pages' bridge "android": login, patient and hospital choice. */
public class WebBridgeTest extends AppTest {

	@Test
	public void loginPageLogsInAndLaterPagesGetTheSession() throws Exception {
		MainActivity main = startApp();
		waitForNews(main);
		// No user is logged in yet, so the user button opens the login page titled 用户登录.
		main.findViewById(R.id.btnUser).performClick();
		WebActivity login = openedPage(main, "用户登录", Constant.URL_LOGON_WEB);

		// the page's script posts the form and hands the answer to the bridge
		String answer = new MyHttpConnection().finalConnect(Constant.URL_LOGON_REQUEST, List.<NameValuePair>of(
				new BasicNameValuePair("userName", "zhangsan"), new BasicNameValuePair("pwd", "123456")));
		// A single logon call must refresh the main screen to the three menus shown after login.
		assertEquals(List.of("我的排班", "住院患者", "就诊指南"), menusAfter(main, () -> bridge(login).logon(answer)));
		// The same call must also close the login page.
		assertTrue(login.isFinishing());
		assertEquals(R.drawable.icon_bottom_person_center, userIcon(main));
		assertEquals("张三", Constant.doctorUserInfo.getUserName());
		// The preferences keep the name and password as typed, while the user info holds the
		// server's display name 张三.
		var saved = main.getSharedPreferences("userInfo", 0);
		assertEquals("zhangsan", saved.getString("loginUserName", ""));
		assertEquals("123456", saved.getString("loginPwd", ""));

		// A second click on the same button now opens the personal centre instead of the login
		// page, because a user is set.
		main.findViewById(R.id.btnUser).performClick();
		WebActivity centre = openedPage(main, "个人中心", Constant.URL_ACCOUTN_INDEX_WEB);
		// The cookie for the page's loaded URL must carry the session id, so later pages reuse the
		// login session.
		assertTrue(CookieManager.getInstance().getCookie(loaded(centre)).contains("sessionId=" + sessionId()));
	}

	@Test
	public void patientChosenOnThePageReachesTheMainScreenAndClosesThePage() throws Exception {
		MainActivity main = startApp();
		waitForNews(main);
		main.findViewById(R.id.btn_change_patient).performClick();
		WebActivity list = follow(main, WebActivity.class);
		// The change-patient button must lead to a page loading the patient list URL.
		assertEquals(Constant.URL_PATIENT_LIST, loaded(list));

		// A string that is not JSON is ignored, and the list page stays open.
		bridge(list).selectPatient("no patient");
		assertFalse(list.isFinishing());
		// A valid patient record closes the page at once.
		bridge(list).selectPatient("{\"PatientId\":\"1002\",\"PatientName\":\"刘芳\",\"Telephone\":\"13900000002\","
				+ "\"DiagnoseName\":\"冠心病\",\"PatientSex\":\"女\",\"VisitDept\":\"心内科\"}");
		assertTrue(list.isFinishing());
		// The main screen's patient panel shows only later, so the test waits for it before
		// reading the name and phone.
		waitFor(() -> main.findViewById(R.id.patientFrameLayout).getVisibility() == View.VISIBLE);
		assertEquals("刘芳", text(main, R.id.patient_name));
		assertEquals("13900000002", text(main, R.id.patient_tel_no)); // the rest of the panel: PatientTest
	}

	@Test
	public void mainScreenIgnoresABroadcastWithoutOpAndStopsListeningWhenDestroyed() throws Exception {
		Intent start = mainStart();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
		// This broadcast has only the main screen's action and carries no op value, and the screen
		// must not fail on it.
		Intent noOp = new Intent(controller.get().getPackageName() + ".MainActivity");
		controller.get().sendBroadcast(noOp);
		// Idling the main looper delivers the broadcast before the screen is torn down.
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();
		// After destroy, no receiver matches the action, so the screen has unregistered its
		// receiver.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(noOp).isEmpty());
	}

	@Test
	public void hospitalChosenFromTheCloudListOpensOrUpdatesTheMainScreen() throws Exception {
		// Saving an IP, a port and a key opens the cloud hospital list.
		PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
		((EditText) settings.findViewById(R.id.txt_ServerIP)).setText("127.0.0.1");
		((EditText) settings.findViewById(R.id.txt_ServerPort)).setText("5155");
		((EditText) settings.findViewById(R.id.txt_DevKey)).setText("group");
		settings.findViewById(R.id.btn_OK).performClick();
		WebActivity list = follow(settings, WebActivity.class);

		// No main screen is running here, so the choice stores the hospital name and index 0 in
		// CloudConfig_AndroidDoctor and starts MainActivity.
		bridge(list).selectHospital("{\"ServiceIp\":\"127.0.0.1\",\"ServiceName\":\"城东分院\",\"ServicePort\":\"5155\"}");
		var cloud = list.getSharedPreferences("CloudConfig_AndroidDoctor", 0);
		assertEquals("城东分院", cloud.getString("hospitalName", ""));
		assertEquals(0, cloud.getInt("currentIndex", -1));
		MainActivity main = follow(list, MainActivity.class);
		assertEquals("城东分院", text(main, R.id.tv_hospital_title));
		waitForNews(main);

		// with the main screen running, the choice updates it instead
		WebActivity again = Robolectric.buildActivity(WebActivity.class, list.getIntent()).setup().get();
		menusAfter(main, () -> bridge(again).selectHospital(
				"{\"ServiceIp\":\"127.0.0.1\",\"ServiceName\":\"城西分院\",\"ServicePort\":\"5155\"}"));
		assertEquals("城西分院", text(main, R.id.tv_hospital_title));
		assertTrue(again.isFinishing());
		// This time the page only retitles the running main screen and closes without starting
		// another activity.
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
