/*
 * Checks the headline news pager of MainActivity. Online news fills the pager and is cached as
 * HeadLineNews.txt with its pictures in the files directory; a tap on the visible picture opens
 * its link in WebActivity. A cache written before the start shows at create, and the online news
 * later replaces both the cache file and pictures it no longer lists. A local HttpServer serving
 * six items checks that at most five are shown from either source.
 */
package fjfy.mobile.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import fjfy.mobile.doctor.UTIL.Constant;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The headline news pager: online news, its cache, and a tap on a picture. */
public class NewsTest extends AppTest {
	/**
	 * This is the title of the test server's first news item; seeing it in tv_title means the
	 * online news has arrived.
	 */
	static final String FIRST = "医院召开年度工作会议";

	@Test
	public void onlineNewsFillsPagerIsCachedAndOpensOnTap() throws Exception {
		MainActivity main = startApp();
		waitFor(() -> text(main, R.id.tv_title).equals(FIRST));
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
		assertEquals(2, pager.getAdapter().getCount());
		for (String name : new String[] {"news1.png", "news2.png", "HeadLineNews.txt"}) {
			assertTrue(name, new File(main.getFilesDir(), name).exists());
		}
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// Only the page whose left edge matches the pager's scroll position is on screen, so
			// only that page is clicked.
			if (page.getLeft() == pager.getScrollX()) {
				page.performClick();
			}
		}
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(FIRST, open.getStringExtra("title"));
		assertEquals(SERVER + "news/page?id=1", open.getStringExtra("url"));
		// The link opens with the back button visible.
		assertTrue(open.getBooleanExtra("btnBackVisible", false));
	}

	@Test
	public void cachedNewsShowsFirstThenOnlineNewsReplacesIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File oldPicture = new File(app.getFilesDir(), "old.png");
		// A single byte stands in for a picture file; only whether it exists is checked later.
		Files.write(oldPicture.toPath(), new byte[] {1});
		Files.writeString(new File(app.getFilesDir(), "HeadLineNews.txt").toPath(), "[{\"TITLE\":\"旧的新闻\","
				+ "\"PICURL\":\"" + SERVER + "Upload/old.png\",\"LINKURL\":\"\",\"PICFILENAME\":\"old.png\"}]");
		Intent start = mainStart();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).create();
		MainActivity main = controller.get();
		// Only create has run, so this title can only come from the cache file.
		assertEquals("旧的新闻", text(main, R.id.tv_title));

		controller.start().resume().visible();
		waitFor(() -> text(main, R.id.tv_title).equals(FIRST));
		// The online list no longer names old.png, so its picture file is removed.
		assertFalse(oldPicture.exists());
		assertTrue(Files.readString(new File(app.getFilesDir(), "HeadLineNews.txt").toPath()).contains(FIRST));
	}

	/**
	 * Builds a JSON array of six items titled title1 to title6 with empty picture and link URLs.
	 * substring(1) drops the comma in front of the first item.
	 */
	static String sixNews(String title) {
		StringBuilder json = new StringBuilder();
		for (int i = 1; i <= 6; i++) {
			json.append(",{\"TITLE\":\"" + title + i + "\",\"PICURL\":\"\",\"LINKURL\":\"\",\"PICFILENAME\":\"" + title + i + ".png\"}");
		}
		return "[" + json.substring(1) + "]";
	}

	@Test
	public void pagerShowsAtMostFiveCachedOrOnlineNews() throws Exception {
		File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "HeadLineNews.txt");
		Files.writeString(cache.toPath(), sixNews("旧"));
		// Port 0 lets the system pick a free port, which is read back below for the news URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = sixNews("新").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		Intent start = mainStart();
		// The news URL points at the local server, which answers any path with six new items.
		Constant.URL_HEADLINE_NEWS_JSON = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).create();
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.vp);
		// Six cached items give only five pages.
		assertEquals(5, pager.getAdapter().getCount());

		controller.start().resume().visible();
		waitFor(() -> text(controller.get(), R.id.tv_title).equals("新1"));
		server.stop(0);
		assertEquals(5, pager.getAdapter().getCount());
		// Selecting index 4, the last of five pages, must work after the online reload.
		pager.setCurrentItem(4);
		// This is not in a finally block, so if a check above fails the cache file stays behind.
		cache.delete(); // the other tests' starts find no such cache
	}
}
