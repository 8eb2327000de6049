/*
 * Checks the version check on the welcome screen. olderInstall sets the installed versionCode to 0
 * so the server's version is newer, then expects the update notice and no started activity.
 * Downloading shows an UpdataDialog with a progress view and ends in an install intent for a file
 * whose bytes match the server's mhdoctor.apk. Declining, or a failed download, goes on to
 * MainActivity and finishes the welcome screen.
 */
package fjfy.mobile.doctor;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import fjfy.mobile.doctor.UTIL.UpdataDialog;
import fjfy.mobile.doctor.UTIL.UpdateManager;

import java.net.URL;
import java.nio.file.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** The version check: an older install is offered the server's package. */
public class UpdateTest extends AppTest {

	/** An install older than the server's version: its welcome screen shows the notice. */
	private static WelcomeActivity olderInstall() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("fjfy.mobile.doctor").versionCode = 0;
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals("内容优化", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// While the notice is open, the welcome screen starts nothing.
		assertNull(shadowOf(welcome).peekNextStartedActivity());
		return welcome;
	}

	private static void click(int which, String name) throws Exception {
		dialogButton(which, name).performClick();
		// Lets the click's work run before the caller checks dialogs, toasts or intents.
		waitFor(() -> true);
	}

	private static void startsMain(WelcomeActivity welcome) {
		assertEquals(MainActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void downloadFetchesTheServersPackageAndAsksToInstallIt() throws Exception {
		WelcomeActivity welcome = olderInstall();
		click(BUTTON_POSITIVE, "立即下载");
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpdataDialog);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.progress));
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent install = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file is compared byte by byte with a fresh fetch of the same package.
		assertArrayEquals(new URL(SERVER + "mhdoctor.apk").openStream().readAllBytes(),
				Files.readAllBytes(Paths.get(install.getData().getPath())));
	}

	@Test
	public void laterOrAFailedDownloadGoesOnToTheMainScreen() throws Exception {
		WelcomeActivity welcome = olderInstall();
		click(BUTTON_NEGATIVE, "以后再说");
		startsMain(welcome);

		WelcomeActivity again = olderInstall();
		// A second UpdateManager points the download at an address that does not exist; its notice
		// becomes the latest dialog, so the next click starts the failing download.
		new UpdateManager(again, SERVER + "no/such.apk", "内容优化").checkUpdateInfo();
		click(BUTTON_POSITIVE, "立即下载");
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		// A failed download shows a toast and still goes on to the main screen.
		assertEquals("下载更新失败！", ShadowToast.getTextOfLatestToast());
		startsMain(again);
	}
}
