package s.an.youtubeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import com.gva.rres1.R;
import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyYoutubeAppActivityTest {
	static HttpServer server;
	static String host;

	@BeforeClass
	public static void startFeedServer() throws Exception {
		server = FeedServer.start(0, "stubs/feed/videos.tsv");
		host = "http://localhost:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopFeedServer() {
		server.stop(0);
	}

	@Before
	public void pointFeedAtServer() {
		System.setProperty("gdata.host", host);
	}

	@Test
	public void startShowsTheListAndOpensTheLoadingDialog() {
		MyYoutubeAppActivity activity = Robolectric.buildActivity(MyYoutubeAppActivity.class).setup().get();
		assertTrue(activity.findViewById(R.id.lst) == activity.listView);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading...", shadowOf(dialog).getMessage());
	}

	@Test
	public void backPressFinishesTheActivity() {
		MyYoutubeAppActivity activity = Robolectric.buildActivity(MyYoutubeAppActivity.class).setup().get();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void listShowsTheMatchingVideosInFeedOrder() throws Exception {
		ListView list = RunApp.load().listView;
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, list.getCount());
		assertEquals("Action Movie FX for iOS: car crash | An Action Movie FX ios clip of a car crash on a quiet street | thumbnail", RunApp.row(list, 0));
		assertEquals("Best \"Action Movie FX\" tricks | iOS app demo: missile strike, Action Movie FX | thumbnail", RunApp.row(list, 1));
		assertEquals("ACTION MOVIE FX iOS: falling tree | A tree falls on a car | thumbnail", RunApp.row(list, 2));
	}

	@Test
	public void clickingARowOpensItsLink() throws Exception {
		MyYoutubeAppActivity activity = RunApp.load();
		ListView list = activity.listView;
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(host + "/watch?v=af2", intent.getDataString());
	}

	@Test
	public void withNothingListeningTheListStaysEmptyAndTheDialogCloses() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("gdata.host", "http://localhost:" + port);
		MyYoutubeAppActivity activity = RunApp.load();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(activity.listView.getAdapter());
		assertNull(MyYoutubeAppActivity.getBitmapFromURL("http://localhost:" + port + "/thumb.png"));
	}

	@Test
	public void thumbnailsAreFetchedOffTheMainThreadAndAnEntryMissingAFieldIsLeftOut() throws Exception {
		Thread main = Thread.currentThread();
		boolean[] fetchedOnMain = {false};
		// Answers the feed and its thumbnail alike; the feed's second entry has a title and nothing else.
		server.createContext("/gap", exchange -> {
			fetchedOnMain[0] |= Arrays.toString(main.getStackTrace()).contains("getBitmapFromURL");
			byte[] body = ("{\"feed\":{\"entry\":[{\"title\":{\"$t\":\"T\"},\"content\":{\"src\":\"s\"},\"link\":[{\"href\":\"h\"}],"
					+ "\"author\":[{\"name\":{\"$t\":\"a\"}}],\"media$group\":{\"media$description\":{\"$t\":\"D\"},"
					+ "\"media$thumbnail\":[{\"url\":\"" + host + "/gap/thumb\"}]}},{\"title\":{\"$t\":\"Broken\"}}]}}").getBytes(StandardCharsets.UTF_8);
			FeedServer.send(exchange, "application/json", body);
		});
		System.setProperty("gdata.host", host + "/gap");
		ListView list = RunApp.load().listView;
		assertFalse(fetchedOnMain[0]);
		assertEquals(1, list.getCount());
		assertTrue(RunApp.row(list, 0).startsWith("T | D | "));
	}
}
