/*
 * Checks how Constant loads the cloud and hospital choice from the CloudConfig_AndroidDoctor
 * preferences, and how it rebuilds the web addresses from SERVER_IP and CLOUD_IP. The tests change
 * static fields of both Constant classes, so the @After method puts the server addresses back and
 * rebuilds the URLs before the next test runs.
 */
package fjfy.mobile.doctor;

import static org.junit.Assert.*;

import android.content.*;

import fjfy.mobile.doctor.UTIL.*;

import mycom.model.MenuModel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ConstantConfigTest extends AppTest {
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * This reads the same preferences file that getCloudConfig writes, so the tests can check what
	 * it saved or seed what it will restore.
	 */
	final SharedPreferences prefs = app.getSharedPreferences("CloudConfig_AndroidDoctor", 0);

	@After
	public void backToTheServer() {
		// Both IPs are reset before resetWebUrl because the rebuilt addresses are derived from
		// them. Clearing URL_HOSPITAL_COORDINATES_JSON undoes the override made in
		// urlsFollowTheServerAndItsOverrides.
		Constant.SERVER_IP = Constant.CLOUD_IP = SERVER;
		Constant.resetWebUrl();
		mycom.util.Constant.URL_HOSPITAL_COORDINATES_JSON = "";
	}

	@Test
	public void firstStartTakesTheDefaultCloudAndItsOnlyHospital() {
		// With empty preferences, getCloudConfig returns 0 and saves the default cloud, its single
		// hospital and index 0.
		assertEquals(0, Constant.getCloudConfig(app));
		assertEquals(SERVER, Constant.SERVER_IP);
		assertEquals("127.0.0.1 城中医院", prefs.getString("cloudIp", "") + " " + prefs.getString("hospitalName", ""));
		assertEquals(0, prefs.getInt("currentIndex", -1));
	}

	@Test
	public void savedHospitalIsRestoredAndOneWithoutAddressGoesToTheList() {
		prefs.edit().putInt("currentIndex", 0).putString("cloudIp", "127.0.0.1").putString("cloudPort", "5155")
				.putString("hospitalIp", "127.0.0.1").putString("hospitalPort", "5155").putString("hospitalName", "城西分院")
				.commit();
		assertEquals(0, Constant.getCloudConfig(app));
		assertEquals("城西分院", MyGlobal.ccModel.gethCModel().getHospitalName());
		assertEquals(SERVER + "account/login", Constant.URL_LOGON_WEB);

		// An empty hospitalIp makes the saved hospital incomplete, so the same call now returns -1
		// instead of 0.
		prefs.edit().putString("hospitalIp", "").commit();
		assertEquals(-1, Constant.getCloudConfig(app));
	}

	@Test
	public void urlsFollowTheServerAndItsOverrides() {
		Constant.SERVER_IP = SERVER;
		Constant.CLOUD_IP = "http://127.0.0.1:5156/";
		Constant.resetWebUrl();
		assertEquals(SERVER + "app/AddPushAndroidDevice?androidDevice=", Constant.URL_ADD_ANDROID_DEVICE);
		// Each pair names a Constant field and a replacement address. Relative values get a base
		// prepended and the absolute one is kept as is. As the checks below show, VERSION_INFO is
		// based on CLOUD_IP and the others on SERVER_IP.
		String[][] overrides = {{"URL_GUIDE_LIST_JSON", "x/y"}, {"VERSION_INFO", "v"},
				{"URL_DOWN_OTHERAPK", SERVER + "o.apk"}, {"URL_HOSPITAL_COORDINATES_JSON", "c"}};
		for (String[] o : overrides) {
			MenuModel m = new MenuModel();
			m.setName(o[0]);
			m.setWebViewUrl(o[1]);
			Constant.customWebUrl(m);
		}
		assertEquals(SERVER + "x/y", Constant.URL_GUIDE_LIST_JSON);
		assertEquals("http://127.0.0.1:5156/v", Constant.VERSION_INFO);
		assertEquals(SERVER + "o.apk", Constant.URL_DOWN_OTHERAPK);
		assertEquals(SERVER + "c", mycom.util.Constant.URL_HOSPITAL_COORDINATES_JSON);
	}
}
