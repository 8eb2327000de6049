/*
 * Checks the patient panel on the main screen. A patient chosen in the list page reaches
 * MainActivity through the WebActivity bridge, fills name, phone and diagnosis, swaps the news
 * frame for the patient frame and loads a photo in the background. The panel's buttons open the
 * patient info and the list again. Logging the patient out clears the panel, the patientInfo
 * preferences and only the patientId cookie, and it must also work without a web session.
 */
package fjfy.mobile.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;

import fjfy.mobile.doctor.UTIL.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The patient panel: choosing a patient, the panel's links, and logging the patient out. */
public class PatientTest extends AppTest {

	@Test
	public void chosenPatientFillsPanelAndLogoutClearsIt() throws Exception {
		MainActivity main = startApp();
		waitForNews(main);
		String url = Constant.URL_LogoutPatient;
		CookieManager cookies = CookieManager.getInstance();
		// Two cookies are set on the logout address: patient logout should remove only patientId,
		// and sessionId must stay.
		cookies.setCookie(url, "sessionId=s1");
		cookies.setCookie(url, "patientId=1002");

		// the patient list page hands the chosen patient to the bridge
		Intent list = new Intent().putExtra("title", "选择患者").putExtra("url", Constant.URL_PATIENT_LIST);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, list).setup().get();
		bridge(web).selectPatient("{\"PatientId\":\"1002\",\"PatientName\":\"刘芳\","
						+ "\"Telephone\":\"13900000002\",\"DiagnoseName\":\"冠心病\",\"PatientSex\":\"女\"}");
		// The panel updates asynchronously, so the test waits for the name before reading the
		// other fields.
		waitFor(() -> text(main, R.id.patient_name).equals("刘芳"));
		assertEquals("13900000002", text(main, R.id.patient_tel_no));
		assertEquals("冠心病", text(main, R.id.patient_diagnose_name));
		assertEquals(View.VISIBLE, main.findViewById(R.id.patientFrameLayout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.hotnewsFrameLayout).getVisibility());
		ImageView photo = (ImageView) main.findViewById(R.id.patient_photo);
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable); // fetched off the main thread
		assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());

		main.findViewById(R.id.layout_patient_detail_chick).performClick();
		openedPage(main, "病人信息", Constant.URL_PATIENT_INFO);
		main.findViewById(R.id.btn_change_patient).performClick();
		openedPage(main, "选择患者", Constant.URL_PATIENT_LIST);

		// Confirms the cookie is there before logout, so its absence afterwards is caused by the
		// logout.
		assertTrue(cookies.getCookie(url).contains("patientId=1002"));
		main.findViewById(R.id.btn_logout_patient).performClick();
		assertEquals("未选择", text(main, R.id.patient_name));
		assertEquals(View.GONE, main.findViewById(R.id.patientFrameLayout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.hotnewsFrameLayout).getVisibility());
		assertTrue(main.getSharedPreferences("patientInfo", 0).getAll().isEmpty());
		String left = cookies.getCookie(url);
		assertTrue(left, left.contains("sessionId=s1"));
		assertFalse(left, left.contains("patientId"));
		assertEquals("已经成功注销患者", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void patientLogoutWithoutWebSessionStillForgetsThePatient() throws Exception {
		// With all cookies removed, the logout has no web session to use.
		CookieManager.getInstance().removeAllCookie();
		MainActivity main = startApp();
		// Only a stored patientid is set here; no patient was chosen through the bridge.
		main.getSharedPreferences("patientInfo", 0).edit().putString("patientid", "1002").commit();
		main.findViewById(R.id.btn_logout_patient).performClick();
		assertTrue(main.getSharedPreferences("patientInfo", 0).getAll().isEmpty());
		assertEquals("未选择", text(main, R.id.patient_name));
		// Logout without a session must not end in the menu error toast.
		assertFalse(ShadowToast.showedToast("网络不给力，获取菜单出错，请退出程序重新进入"));
	}
}
