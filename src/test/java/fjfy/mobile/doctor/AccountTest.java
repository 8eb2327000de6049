/*
 * Tests the account flow against the local server: a saved login at start, a refused one, choosing
 * a department, and logging out from the personal centre. Every test starts through
 * startSavedLogin, which writes a user name and password into the userInfo preferences before the
 * welcome screen opens. It then waits until the start-up login has visibly finished.
 */
package fjfy.mobile.doctor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import fjfy.mobile.doctor.UTIL.Constant;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login at start, logout, department, and the buttons that need a login. */
public class AccountTest extends AppTest {

	/** The main screen after a start with this login saved, once its login (and a doctor's menus) are done. */
	static MainActivity startSavedLogin(String pwd, String toast) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putString("loginUserName", "zhangsan").putString("loginPwd", pwd).commit();
		MainActivity main = startApp();
		// The wait needs the expected toast, news in place of the greeting and, once a doctor is
		// logged in, the doctor's three menus. Without the menu check, a test could read the grid
		// before the menu thread replaces it.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && !text(main, R.id.tv_title).equals("祝您身体健康")
				&& (Constant.doctorUserInfo == null
				|| List.of("我的排班", "住院患者", "就诊指南").equals(menuNames(main, R.id.normalMenuGridView))));
		return main;
	}

	@Test
	public void savedLoginLogsInAtStartAndOpensTheMessageCentre() throws Exception {
		MainActivity main = startSavedLogin("123456", "登录成功...");
		assertEquals(R.drawable.icon_bottom_person_center, userIcon(main));
		assertEquals("0001/张三", Constant.USER_LOGIN_USER_ID);

		main.findViewById(R.id.btnMessage).performClick();
		WebActivity page = follow(main, WebActivity.class);
		assertEquals("消息中心", text(page, R.id.head_title));
		assertEquals(Constant.URL_MESSAGE_CENTER, loaded(page));
	}

	@Test
	public void refusedSavedLoginLeavesTheLoggedInPartsClosed() throws Exception {
		MainActivity main = startSavedLogin("bad", "登录中...");
		Thread.sleep(500); // a refusal shows nothing: give the login thread time to go wrong
		// Runs whatever the login thread posted, so the icon check sees the outcome of the login.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.icon_bottom_user_login, userIcon(main));
		assertNull(Constant.doctorUserInfo);

		main.findViewById(R.id.btnMessage).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.txt_deptname).performClick();
		// With no dialog and no started screen, a tap on the department name is shown to do
		// nothing before login.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void departmentChosenIsShownSavedAndSentToTheServer() throws Exception {
		MainActivity main = startSavedLogin("123456", "登录成功...");
		main.findViewById(R.id.txt_deptname).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("心内科", dialog.getListView().getItemAtPosition(0));
		assertEquals("心内科门诊", dialog.getListView().getItemAtPosition(1));

		// Position 1 is clicked so the test shows that the clicked row, not the first one, is
		// shown and saved.
		shadowOf(dialog).clickOnItem(1);
		assertEquals("心内科门诊", text(main, R.id.txt_deptname));
		var dept = main.getSharedPreferences("deptInfo", 0);
		assertEquals("XNKMZ", dept.getString("deptcode", ""));
		assertEquals("心内科门诊", dept.getString("deptname", ""));
		String sid = sessionId();
		// The department reaches the server from another thread, so the test polls the recorded
		// session instead of reading it once.
		waitFor(() -> "XNKMZ".equals(serverState().getJSONObject("sessions").getJSONObject(sid).optString("deptCode")));
	}

	@Test
	public void logoutFromThePersonalCentreForgetsDoctorAndPatient() throws Exception {
		// A patient stored before start lets the test check that logout clears it.
		RuntimeEnvironment.getApplication().getSharedPreferences("patientInfo", 0).edit()
				.putString("patientid", "1002").putString("patientname", "刘芳").putString("patientsex", "女").commit();
		MainActivity main = startSavedLogin("123456", "登录成功...");
		assertEquals("刘芳", text(main, R.id.patient_name));
		main.findViewById(R.id.btnUser).performClick();
		WebActivity centre = follow(main, WebActivity.class);
		String sid = sessionId();
		// Calls logout as the page's script would, then reads the grid once the menu thread has
		// rebuilt it.
		List<String> menus = menusAfter(main, () -> bridge(centre).logout());
		assertTrue(centre.isFinishing());
		JSONObject session = serverState().getJSONObject("sessions").optJSONObject(sid);
		// The server may drop the session or keep it without a user; both count as logged out.
		assertTrue(session == null || session.isNull("user"));
		assertTrue(main.getSharedPreferences("userInfo", 0).getAll().isEmpty());
		// These three menus replace the doctor's three after logout.
		assertEquals(List.of("科室介绍", "就诊指南", "咨询电话"), menus);
		assertEquals(R.drawable.icon_bottom_user_login, userIcon(main));
		assertEquals(View.GONE, main.findViewById(R.id.patientFrameLayout).getVisibility());
		assertNull(Constant.doctorUserInfo);
		assertTrue(main.getSharedPreferences("patientInfo", 0).getAll().isEmpty());
	}
}
