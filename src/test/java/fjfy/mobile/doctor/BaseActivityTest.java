/*
 * Tests two BaseActivity features through GuideActivity. One is the loading dialog, which a second
 * show replaces and a hide closes. The other is login, which opens the server's login page in
 * WebActivity with title, url and nextstep extras.
 */
package fjfy.mobile.doctor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import fjfy.mobile.doctor.UTIL.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BaseActivityTest extends AppTest {

	/** An app screen built on BaseActivity, after its own request. */
	static GuideActivity guide() throws Exception {
		// SERVER_IP is set before resetWebUrl, and the login test then expects the login url to
		// start with SERVER.
		Constant.SERVER_IP = SERVER;
		Constant.resetWebUrl();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ListView list = (ListView) guide.findViewById(R.id.guideListView);
		// Waiting for the three guide entries lets the screen's own request finish before the test
		// opens dialogs.
		waitFor(() -> list.getAdapter().getCount() == 3);
		return guide;
	}

	@Test
	public void loadingDialogIsShownOnceAndHidden() throws Exception {
		GuideActivity guide = guide();
		guide.showCustomProgressDialog(guide);
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first.isShowing());
		// The content frame's first child is the layout CustomProgressDialog builds; its child 1
		// is the text under the spinner.
		ViewGroup layout = (ViewGroup) ((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("加载中，请稍候...", ((TextView) layout.getChildAt(1)).getText().toString());
		guide.showCustomProgressDialog(guide);
		Dialog second = ShadowDialog.getLatestDialog();
		// A second show creates a new dialog and closes the first, so only one is showing at a
		// time.
		assertNotSame(first, second);
		assertFalse(first.isShowing());
		guide.hideCustomProgressDialog();
		assertFalse(second.isShowing());
	}

	@Test
	public void loginOpensTheLoginPage() throws Exception {
		GuideActivity guide = guide();
		guide.login();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(new ComponentName(guide, WebActivity.class), next.getComponent());
		assertEquals("请先登录", next.getStringExtra("title"));
		assertEquals(SERVER + "account/login", next.getStringExtra("url"));
		assertEquals("1", next.getStringExtra("nextstep"));
	}
}
