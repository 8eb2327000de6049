/*
 * Runs the whole start of a fresh install. WelcomeActivity shows the version, saves the default
 * cloud with its single hospital at index 0 and finishes. MainActivity then shows that hospital,
 * two top entries and the general menu. The printed lines summarise both screens when the test is
 * run.
 */
package fjfy.mobile.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start job; also the start command (README), which prints what the screens show. */
public class StartTest extends AppTest {

	@Test
	public void freshInstallGoesOnToTheServersHospitalAndMenus() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		System.out.println("welcome screen: " + text(welcome, R.id.version));
		assertEquals("v1", text(welcome, R.id.version));
		SharedPreferences cloud = welcome.getSharedPreferences("CloudConfig_AndroidDoctor", 0);
		assertEquals("127.0.0.1", cloud.getString("cloudIp", ""));
		assertEquals("5155", cloud.getString("cloudPort", ""));
		assertEquals(0, cloud.getInt("currentIndex", -1));
		assertEquals("城中医院", cloud.getString("hospitalName", ""));
		// The welcome screen finishes itself once it hands over to the main screen.
		assertTrue(welcome.isFinishing());

		final MainActivity main = follow(welcome, MainActivity.class);
		// The menus are read only after the news has arrived.
		waitForNews(main);
		List<String> normal = menuNames(main, R.id.normalMenuGridView);
		System.out.println("main screen: " + text(main, R.id.tv_hospital_title)
				+ "\n  top menu entries: " + menuNames(main, R.id.topMenuGridView).size()
				+ "\n  menus: " + normal + "\n  news: " + text(main, R.id.tv_title));
		assertEquals("城中医院", text(main, R.id.tv_hospital_title));
		assertEquals(2, menuNames(main, R.id.topMenuGridView).size());
		assertEquals(List.of("科室介绍", "就诊指南", "咨询电话"), normal);
	}
}
