/*
 * Checks the main screen's menu grids against the test server: the general menu before login, the
 * doctor's menu after a saved login, and what clicking an entry starts. click peeks at the started
 * intent without consuming it, so a following openedPage or getNextStartedActivity still sees it.
 * The last tests check that a reloaded menu reaches the grid only on the main thread, and that a
 * failed fetch is reported by a toast.
 */
package fjfy.mobile.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import fjfy.mobile.doctor.DB.HttpConnection;
import fjfy.mobile.doctor.UTIL.Constant;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The menu grids: the general menu, a doctor's menu after login, and what an entry opens. */
public class MenuTest extends AppTest {

	static Intent click(MainActivity main, int gridId, int i) {
		GridView grid = (GridView) main.findViewById(gridId);
		// Passing the adapter's own view and item ID makes the click look like a real tap to the
		// listener.
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getAdapter().getItemId(i));
		return shadowOf(main).peekNextStartedActivity();
	}

	@Test
	public void generalMenuOpensPagesGuideAndDialer() throws Exception {
		MainActivity main = startApp();
		waitForNews(main);
		// The top grid holds two entries whose names are empty.
		assertEquals(List.of("", ""), menuNames(main, R.id.topMenuGridView));
		assertEquals(List.of("科室介绍", "就诊指南", "咨询电话"), menuNames(main, R.id.normalMenuGridView));
		// icon_phone has no drawable: the entry falls back to another icon
		GridView normal = (GridView) main.findViewById(R.id.normalMenuGridView);
		ImageView phoneIcon = (ImageView) normal.getAdapter().getView(2, null, normal).findViewById(R.id.activity_image);
		// Even without its own icon, the phone entry must show some drawable.
		assertNotNull(phoneIcon.getDrawable());

		click(main, R.id.topMenuGridView, 1);
		openedPage(main, "专家介绍", SERVER + "page/experts");
		assertEquals(GuideActivity.class.getName(),
				click(main, R.id.normalMenuGridView, 1).getComponent().getClassName());
		// Consumes the guide intent so that the next peek returns the dialer intent.
		shadowOf(main).getNextStartedActivity();
		Intent dial = click(main, R.id.normalMenuGridView, 2);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel", dial.getData().getScheme());
	}

	@Test
	public void loginReplacesMenuAndFillsTheUserIntoAddresses() throws Exception {
		// A saved login name and password make the start log in on its own.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putString("loginUserName", "zhangsan").putString("loginPwd", "123456").commit();
		MainActivity main = startApp();
		// Waits for both the doctor's menu and the news title, since both load in the background.
		waitFor(() -> menuNames(main, R.id.normalMenuGridView).contains("我的排班")
				&& !text(main, R.id.tv_title).equals("祝您身体健康"));
		assertEquals(List.of("我的排班", "住院患者", "就诊指南"), menuNames(main, R.id.normalMenuGridView));
		click(main, R.id.normalMenuGridView, 0);
		// The schedule address gets the logged-in user name filled in.
		openedPage(main, "我的排班", SERVER + "page/schedule?user=zhangsan");
		assertEquals(GuideActivity.class.getName(), // an entry without an address
				click(main, R.id.normalMenuGridView, 2).getComponent().getClassName());
	}

	@Test
	public void reloadedMenuReachesTheGridOnlyOnTheMainThread() throws Exception {
		MainActivity main = startApp();
		List<String> general = menuNames(main, R.id.normalMenuGridView);
		Intent logon = new Intent(main.getPackageName() + ".MainActivity").putExtra("op", "logon");
		// Logging in directly sets the doctor, so the reload triggered by the broadcast fetches
		// the doctor's menu.
		new HttpConnection().AndroidUserLogon(main, "zhangsan", "123456");
		main.sendBroadcast(logon);
		shadowOf(Looper.getMainLooper()).idle(); // the broadcast starts the menu thread
		// Fifty checks 20 ms apart give the menu thread about a second in which any change to the
		// shown grid would be caught.
		for (int i = 0; i < 50; i++) { // the shown grid's items stay until the main thread swaps the lists
			assertEquals(general, menuNames(main, R.id.normalMenuGridView));
			Thread.sleep(20);
		}
		waitFor(() -> menuNames(main, R.id.normalMenuGridView).contains("我的排班"));
	}

	@Test
	public void menuThatCannotBeFetchedIsReported() throws Exception {
		Intent start = mainStart();
		Constant.URL_MENU_LIST_JSON = "http://127.0.0.1:1/";
		MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get(); // no menu yet
		Constant.URL_MENU_LIST_JSON = "http://127.0.0.1:1/"; // the failed start fetched the addresses again
		main.sendBroadcast(new Intent(main.getPackageName() + ".MainActivity").putExtra("op", "logout")); // tries again on the menu thread
		// This toast is the retry message shown when the menu thread cannot fetch the menu.
		waitFor(() -> "网络不给力，正在尝试重新获取菜单！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
