/*
 * Loads a list of videos from a JSON search feed and opens a video's link when its row is tapped,
 * showing ads along the way. onCreate sets up the parallel lists and the click handler, then
 * starts GetData. GetData downloads the feed off the main thread, then on the main thread appends
 * each entry's fields to the lists and sets a VideoList adapter over them. Each entry's thumbnail
 * is fetched by its own task, which fills a slot kept for it and refreshes the adapter. The lists
 * are changed only in main-thread callbacks, so they never need locking.
 */
package s.an.youtubeapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bdumoxf.wbkoche101910.AdCallbackListener;
import com.bdumoxf.wbkoche101910.AirPlay;
import com.gva.rres1.R;
import com.searchboxsdk.android.StartAppSearch;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import net.mz.callflakessdk.core.PostCallManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyYoutubeAppActivity extends Activity implements AdCallbackListener {
	AirPlay airplay;
	ListView listView;
	/**
	 * Parallel lists indexed by row position. An entry's link, author and description go in before
	 * its title, and titleList sets the row count, so any row index is valid in each list.
	 */
	ArrayList<String> titleList, descriptionList, authorList, srcList;
	/**
	 * Slots stay null until the thumbnail task for that row finishes.
	 */
	ArrayList<Bitmap> thumb;
	/**
	 * Assigned in the same main-thread pass that starts the thumbnail tasks, so it is already set
	 * when any thumbnail callback calls notifyDataSetChanged.
	 */
	VideoList videoList;
	StartAppAd startAppAd;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		StartAppSearch.init(this);
		
        startAppAd = new StartAppAd(getApplicationContext());
        PostCallManager postCallManager = new PostCallManager(this);
		postCallManager.init();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		StartAppSearch.showSearchBox(this);
		if (airplay == null) {
			airplay = new AirPlay(this, adCallbackListener, false);
		}
		titleList = new ArrayList<String>();
		descriptionList = new ArrayList<String>();
		authorList = new ArrayList<String>();
		srcList = new ArrayList<String>();
		thumb = new ArrayList<Bitmap>();
		listView = findViewById(R.id.lst);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				System.err.println("SaRG, ListItemClick, showAd will be called");
				// A tap shows an ad, requests the next one and then opens the row's link. Both
				// listeners only log, so the link opens whether or not an ad appears.
				startAppAd.showAd(new AdDisplayListener(){
                    @Override
                    public void adHidden(Ad ad) {
                    	System.err.println("SaRG, ListItemClick, adHidden, state = "+ad.getState());                        
                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                    	System.err.println("SaRG, ListItemClick, adDisplayed, state = "+ad.getState());
                    }
            });
				
				
				System.err.println("SaRG, ListItemClick, loadAd will be called");
				startAppAd.loadAd(new AdEventListener(){

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                    	System.err.println("SaRG, ListItemClick, onFailedToReceiveAd, ready = "+ad.isReady()+" state = "+ad.getState());
                    }

                    @Override
                    public void onReceiveAd(Ad ad) {
                    	System.err.println("SaRG, ListItemClick, onReceiveAd, ready = "+ad.isReady()+" state = "+ad.getState());
                    }
        });
			
				// pos comes from the adapter, whose count is titleList's size, so srcList always
				// has an entry at pos.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(srcList.get(pos)));
				startActivity(intent);
			}

		});
	
		// Started after setContentView because onPreExecute opens a dialog on this activity.
		new GetData().execute();
}

	@Override
	public void onResume(){
		super.onResume();
		if (airplay != null) {
			airplay.startSmartWallAd();
		} else {
			airplay = new AirPlay(this, adCallbackListener, false);
			airplay.startAppWall();
		}
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		if (airplay != null) {
			airplay.startSmartWallAd();
		} else {
			airplay = new AirPlay(this, adCallbackListener, false);
			airplay.startAppWall();
		}
		
	}

	/**
	 * Blocks on the network, so it must run off the main thread, as the thumbnail tasks do. It
	 * returns null on an IOException, and also when decodeStream cannot read the data as an image.
	 */
	public static Bitmap getBitmapFromURL(String src) {
	    try {
	        java.net.URL url = new java.net.URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        return myBitmap;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	}
	
	/**
	 * Adapter that reads the activity's lists directly rather than keeping its own copy, so
	 * notifyDataSetChanged is enough to show new thumbnails.
	 */
	protected class VideoList extends BaseAdapter {

		LayoutInflater inflater;
		public VideoList(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// The row count comes from titleList alone. The other lists are read at the same
			// position; each entry adds to them first and to titleList last, in feed order.
			return titleList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int pos, View view, ViewGroup arg2) {
			final ViewHolder viewHolder;
			
			// A recycled row already carries its ViewHolder as its tag, so findViewById runs only
			// when a row is first inflated.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.listitem, null);
				viewHolder.imageView = view.findViewById(R.id.thumb);
				viewHolder.Tdescription = view.findViewById(R.id.des);
				viewHolder.Ttitle = view.findViewById(R.id.title);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)view.getTag();
			}
			
			viewHolder.Tdescription.setText(descriptionList.get(pos));
			viewHolder.Ttitle.setText(titleList.get(pos));
			// A null bitmap clears the image, so a row shows no thumbnail until its download
			// finishes, and a recycled row never keeps the previous row's image.
			viewHolder.imageView.setImageBitmap(thumb.get(pos));
			return view;
		}

	}
	
	/**
	 * Holds a row's views so rebinding a recycled row needs no lookups.
	 */
	class ViewHolder {
		TextView Ttitle, Tdescription;
		ImageView imageView;
	}
	
	/**
	 * The AdCallbackListener callbacks on the activity are empty; only the interface requires
	 * them.
	 */
	@Override
	public void onSmartWallAdShowing() {
		
	}

	@Override
	public void onAdError(String errorMessage) {
		
	}

	@Override
	public void onSDKIntegrationError(String errorMessage) {
		
	}

	@Override
	public void onVideoAdFinished() {
		
	}

	@Override
	public void onAdCached(AdType adType) {
		
	}

	@Override
	public void onVideoAdShowing() {
		
	}

	@Override
	public void onSmartWallAdClosed() {
		
	}

	/**
	 * The separate listener passed to each AirPlay instance, also with empty callbacks.
	 */
	AdCallbackListener adCallbackListener = new AdCallbackListener() {

		
		@Override
		public void onAdError(String error) {
			
		}

		@Override
		public void onAdCached(AdType adType) {
			
		}

		@Override
		public void onVideoAdShowing() {
			
		}

		@Override
		public void onVideoAdFinished() {
			
		}

		@Override
		public void onSDKIntegrationError(String error) {
			
		}

		@Override
		public void onSmartWallAdShowing() {
			
		}

		@Override
		public void onSmartWallAdClosed() {
			
		}
		
	};
	
	/**
	 * Fetches the feed in the background and parses it in onPostExecute, which starts a task for
	 * each thumbnail. The dialog opened in onPreExecute is closed there.
	 */
	protected class GetData extends AsyncTask<String, String, String> {

		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, both on the main thread.
		 */
		ProgressDialog pd;
		List<NameValuePair> np;
		/**
		 * The feed body passes from doInBackground to onPostExecute through this field, not
		 * through the return value. It stays null when the request fails, and the parse below then
		 * throws and lands in the catch.
		 */
		String responseString;
		@Override
		protected String doInBackground(String... arg0) {
			// The host can be overridden with the gdata.host system property, and the search query
			// is fixed.
			HttpGet request = new HttpGet(System.getProperty("gdata.host", "https://gdata.youtube.com") + "/feeds/api/videos?q=Action+Movie+FX+ios&v=2&alt=json");
		    HttpClient client = new DefaultHttpClient();
			
	        try {
				HttpResponse response = client.execute(request);
				HttpEntity entity = response.getEntity();
				responseString = EntityUtils.toString(entity);
				

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			System.out.println(responseString);
			try {
				// A getJSONObject or getJSONArray call on a missing key throws and ends the whole
				// loop. For example, if the entry at index 3 has no author, the rows for indexes 0
				// to 2 stay shown. srcList then holds four entries against three titles, and the
				// toast appears.
				JSONObject jsonObject = new JSONObject(responseString);
				
				JSONObject feed = jsonObject.getJSONObject("feed");
				JSONArray jsonArray = feed.getJSONArray("entry");
				
				for (int i = 0 ; i < jsonArray.length() ; i++) {
					JSONObject jobj = jsonArray.getJSONObject(i);
					//Title
					JSONObject title = jobj.getJSONObject("title");
					System.out.println("Title "+title.getString("$t"));
					//Src
					
					JSONObject content = jobj.getJSONObject("content");
					System.out.println("Src "+content.getString("src"));
					
					JSONArray link = jobj.getJSONArray("link");
					// Only the first link is kept; it is the URI opened on tap.
					JSONObject linkadd = link.getJSONObject(0);
					
					
					srcList.add(linkadd.getString("href"));
					
					//Author
					JSONArray author = jobj.getJSONArray("author");
					JSONObject authorObj = author.getJSONObject(0);
					
					JSONObject authorname = authorObj.getJSONObject("name");
					System.out.println("Author "+authorname.getString("$t"));
					authorList.add(authorname.getString("$t"));
					
					//Description and ThumbNail
					JSONObject mediagroup = jobj.getJSONObject("media$group");
					JSONObject mediaDescription = mediagroup.getJSONObject("media$description");
					System.out.println("Description "+mediaDescription.getString("$t"));
					descriptionList.add(mediaDescription.getString("$t"));
					
					JSONArray mediaThumbnail = mediagroup.getJSONArray("media$thumbnail");
					// Only the first thumbnail in the array is downloaded.
					JSONObject lowqualImage = mediaThumbnail.getJSONObject(0);
					System.out.println("Image url " + lowqualImage.getString("url"));
					// The thumbnail is downloaded in the background, as the main thread may not use the
					// network. Its slot holds null until then, and after a failed download, which
					// setImageBitmap(null) shows as a row without an image.
					final int thumbPos = thumb.size();
					thumb.add(null);
					new AsyncTask<String, String, Bitmap>() {
						@Override
						protected Bitmap doInBackground(String... url) {
							return getBitmapFromURL(url[0]);
						}
						@Override
						protected void onPostExecute(Bitmap bitmap) {
							thumb.set(thumbPos, bitmap);
							videoList.notifyDataSetChanged();
						}
					}.execute(lowqualImage.getString("url"));
					// The title goes in last: it sets the row count, so an entry that fails above adds no row.
					titleList.add(title.getString("$t"));
				
					System.out.println(".................................................................................");
					
					// This runs once per entry, so after the entry at index i the list shows i + 1
					// rows. The last pass leaves the adapter that later thumbnail callbacks
					// refresh.
					videoList = new VideoList(MyYoutubeAppActivity.this);
					listView.setAdapter(videoList);
					pd.dismiss();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(MyYoutubeAppActivity.this, "The video feed could not be read", Toast.LENGTH_LONG).show();
			}
			// Also close the dialog when the feed was empty or could not be read
			pd.dismiss();
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so the dialog is showing while the
			// feed loads.
			np = new ArrayList<NameValuePair>();
			
			pd = new ProgressDialog(MyYoutubeAppActivity.this);
			pd.setMessage("Loading...");
			pd.show();
			super.onPreExecute();
		}
		
	}

	
}
