package s.an.youtubeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import com.gva.rres1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyYoutubeAppActivityTest {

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
}
