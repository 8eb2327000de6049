/*
 * Drives GuideActivity against the test server: reached from the main menu, it loads the guide
 * list, opens a row in WebActivity and goes back home. The other tests point
 * Constant.URL_GUIDE_LIST_JSON at a reply without items or at an unreachable port. That checks the
 * empty list and the network error dialog, whose retry button reloads from guide.url and whose
 * settings button asks for the settings password.
 */
package fjfy.mobile.doctor;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import fjfy.mobile.doctor.UTIL.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The guide list; BaseActivity's network-error dialog. */
public class GuideTest extends AppTest {

	@Test
	public void mainMenuEntryListsTheServersGuidesAndOpensOne() throws Exception {
		MainActivity main = startApp();
		waitForNews(main);
		GridView grid = (GridView) main.findViewById(R.id.normalMenuGridView);
		// Position 1 of the normal menu grid is the guide entry, as MenuTest also expects.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		GuideActivity guide = follow(main, GuideActivity.class);

		ListView list = (ListView) guide.findViewById(R.id.guideListView);
		// The list loads in the background, so the test waits until the server's three guides are
		// in the adapter.
		waitFor(() -> list.getAdapter().getCount() == 3);
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.guidename);
		assertEquals("门诊就诊流程", row.getText());
		list.performItemClick(row, 0, 0);
		Intent web = shadowOf(guide).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("门诊就诊流程", web.getStringExtra("title"));
		assertEquals(SERVER + "guide/page?id=1", web.getStringExtra("url"));

		guide.findViewById(R.id.back_home).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void replyWithoutItemsLeavesTheListEmpty() throws Exception {
		// The version info reply is a JSON answer that holds no guide items, so the list must stay
		// empty.
		Constant.URL_GUIDE_LIST_JSON = SERVER + "app/GetVersionInfoJson";
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// mProgressDialog going back to null marks the end of the load.
		waitFor(() -> guide.mProgressDialog == null);
		assertEquals(0, ((ListView) guide.findViewById(R.id.guideListView)).getAdapter().getCount());
	}

	private static Object message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	private static GuideActivity unreachable() throws Exception {
		// Port 1 on the loopback address refuses the connection, which brings up the network error
		// dialog.
		Constant.URL_GUIDE_LIST_JSON = "http://127.0.0.1:1/guide/GetGuideListJson";
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		waitFor(() -> "出现网络错误，请检查网络连接设置是否正确？".equals(message()));
		// The returned button is not clicked here; each caller then picks retry or settings on the
		// open dialog.
		dialogButton(BUTTON_NEGATIVE, "返回");
		return guide;
	}

	@Test
	public void networkErrorOffersRetryAndSettings() throws Exception {
		GuideActivity guide = unreachable();
		// Retry reloads from the activity's url field, so pointing it at the working server before
		// the click lets the retry fill the list.
		guide.url = SERVER + "guide/GetGuideListJson";
		dialogButton(BUTTON_NEUTRAL, "重试").performClick();
		ListView list = (ListView) guide.findViewById(R.id.guideListView);
		waitFor(() -> list.getAdapter().getCount() == 3);

		unreachable();
		dialogButton(BUTTON_POSITIVE, "设置").performClick();
		waitFor(() -> "服务器IP更换,需要输入密码后才能使用".equals(message()));
	}
}
