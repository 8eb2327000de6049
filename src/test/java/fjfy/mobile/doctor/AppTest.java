/*
 * Base for the app tests: it runs the real activities under Robolectric against a server that the
 * build starts at SERVER. Background threads in the app post to the main looper, which Robolectric
 * runs only when told. waitFor therefore idles the looper and polls until a condition holds.
 * freshProcess resets the static state before every test, and the helpers start the app, follow
 * started screens, read views and fetch what the server recorded.
 */
package fjfy.mobile.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import fjfy.mobile.doctor.UTIL.Constant;
import fjfy.mobile.doctor.UTIL.MyGlobal;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mycom.model.CloudConfigModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app as Android does, against the stand-in server that the build starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Tests that need the server put this address into Constant.SERVER_IP. Port 5155 must match
	 * the server the build starts.
	 */
	static final String SERVER = "http://127.0.0.1:5155/";

	/** The app keeps its state in statics, which outlive one test in Robolectric's class loader. */
	@Before
	public void freshProcess() {
		// Broadcast actions are built from this name, so it is set before any screen is built.
		mycom.util.Constant.APP_PACKAGE_NAME = "fjfy.mobile.doctor";
		mycom.util.Constant.cookies = null;
		Constant.SERVER_IP = "";
		Constant.doctorUserInfo = null;
		Constant.doctorDeptList = null;
		Constant.USER_LOGIN_USER_ID = "";
		Constant.USER_SELECT_DEPT_CODE = "";
		Constant.BLN_PUSHSERVICE_SWITCH = false;
		// A new model makes hCModel empty again, so no hospital chosen in an earlier test remains.
		MyGlobal.ccModel = new CloudConfigModel();
		MyGlobal.setMainactive(false);
	}

	/** Runs the main looper until the condition holds, 10 s at most. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper is idled before each check, so messages that were already posted count on
			// the first pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The deadline is checked after the condition, so a condition that turns true late
			// still passes. fail throws, which ends the loop.
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// The short sleep gives background threads time to post before the next idle.
			Thread.sleep(20);
		}
	}

	/** Starts the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// When nothing was started, next is null and the failure message reads "got null".
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + ", got " + next);
		}
		// setup runs the screen through create, start and resume, so it is live as it would be on
		// a device.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The launcher's start: the welcome screen, then the main screen it opens, once its grid holds the menu. */
	static MainActivity startApp() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		MainActivity main = follow(welcome, MainActivity.class);
		// A grid adapter is the sign that the main screen has built its menu.
		waitFor(() -> ((GridView) main.findViewById(R.id.normalMenuGridView)).getAdapter() != null);
		return main;
	}

	/** The intent with which the welcome screen starts the main screen, for a test that builds that screen itself. */
	static Intent mainStart() {
		// Builds a separate welcome screen only to capture the intent it sends; that screen is
		// never followed.
		return shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
	}

	/** The names that a menu grid shows, or for the top grid (icons only), one "" per entry. */
	static List<String> menuNames(Activity main, int gridId) {
		GridView grid = (GridView) main.findViewById(gridId);
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each entry's view is inflated. Entries without an activity_name view, as in the top
			// grid, give "".
			TextView name = (TextView) adapter.getView(i, null, grid).findViewById(R.id.activity_name);
			names.add(name == null ? "" : name.getText().toString());
		}
		return names;
	}

	/** Runs the main looper until the main screen's online news replaced its greeting. */
	static void waitForNews(Activity main) throws Exception {
		waitFor(() -> !text(main, R.id.tv_title).equals("祝您身体健康"));
	}

	/** The page that the activity opened last, checked for its title and address. */
	static WebActivity openedPage(Activity from, String title, String url) {
		WebActivity web = follow(from, WebActivity.class);
		assertEquals(title, text(web, R.id.head_title));
		assertEquals(url, loaded(web));
		return web;
	}

	static String loaded(WebActivity web) {
		return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/** The "android" object that WebActivity hands its pages. */
	static WebActivity.JsInterface bridge(WebActivity web) {
		return (WebActivity.JsInterface) shadowOf((WebView) web.findViewById(R.id.webView))
				.getJavascriptInterface("android");
	}

	/** Does what the page does, then gives the menu names once the menu thread has replaced the grid's adapter. */
	static List<String> menusAfter(MainActivity main, Runnable page) throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.normalMenuGridView);
		ListAdapter old = grid.getAdapter();
		page.run();
		// The adapters are compared by identity, so only a replaced adapter counts, not the same
		// one refreshed.
		waitFor(() -> grid.getAdapter() != old);
		return menuNames(main, R.id.normalMenuGridView);
	}

	static int userIcon(MainActivity main) {
		// Backgrounds are compared by the resource they were made from, since drawables are not
		// equal by value.
		return shadowOf(main.findViewById(R.id.btnUser).getBackground()).getCreatedFromResId();
	}

	/** The session that the app's own requests hold on the server. */
	static String sessionId() {
		// get throws when no sessionId cookie exists, so call this only after a request has opened
		// the session.
		return mycom.util.Constant.cookies.getCookies().stream()
				.filter(c -> c.getName().equals("sessionId")).findFirst().get().getValue();
	}

	/** The latest dialog's button, checked for its text. */
	static Button dialogButton(int which, String name) {
		Button button = ShadowAlertDialog.getLatestAlertDialog().getButton(which);
		assertEquals(name, button.getText());
		return button;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** What the stand-in server recorded. */
	static JSONObject serverState() throws Exception {
		InputStream in = new URL(SERVER + "stub/state").openStream();
		// The reply is decoded as UTF-8 so that Chinese values compare equal.
		JSONObject state = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		in.close();
		return state;
	}
}
