package s.an.youtubeapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gva.rres1.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the activity as the host does, waits for the feed to load and prints each row
 * that the list shows. Run: mvn -q test -Dtest=RunApp -Dgdata.host=http://localhost:8080
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws InterruptedException {
		ListView list = load().listView;
		for (int pos = 0; pos < list.getCount(); pos++) {
			System.out.println(row(list, pos));
		}
	}

	/**
	 * Starts the activity and idles the main looper until the loading dialog has closed, then until
	 * the thumbnail tasks queued on AsyncTask's serial executor have run, 20 s at most each.
	 */
	static MyYoutubeAppActivity load() throws InterruptedException {
		MyYoutubeAppActivity activity = Robolectric.buildActivity(MyYoutubeAppActivity.class).setup().get();
		long end = System.currentTimeMillis() + 20000;
		while (ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		CountDownLatch fetched = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
		fetched.await(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The row at pos as "title | description | thumbnail or no thumbnail". */
	static String row(ListView list, int pos) {
		View view = list.getAdapter().getView(pos, null, list);
		return ((TextView) view.findViewById(R.id.title)).getText() + " | "
				+ ((TextView) view.findViewById(R.id.des)).getText() + " | "
				+ (((ImageView) view.findViewById(R.id.thumb)).getDrawable() == null ? "no thumbnail" : "thumbnail");
	}
}
