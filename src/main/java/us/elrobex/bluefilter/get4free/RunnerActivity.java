/*
 * Launch screen of the app, which chooses one of three openings on each start using a launch
 * counter stored under "times" in the package-named preferences. The house-ad opening runs two
 * chained AsyncTasks: the first downloads a short text and takes a package name from it. The
 * second downloads a picture only if that package is not installed, then shows it in
 * CustomDialogClass. The screen also fills four promo slots with apps that are not installed and
 * opens FilterActivity from its start image. Its public static ad IDs and package arrays are also
 * read by FilterActivity.
 */
package us.elrobex.bluefilter.get4free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appnext.ads.interstitial.Interstitial;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class RunnerActivity extends Activity {

	/**
	 * These static IDs are read by FilterActivity as well as by this class.
	 */
	public static String publisherName = "Get4Free";
	public static String Appnext = "YOUR_APPNEXT_PLACEMENT_ID";
	public static String StartApp = "YOUR_STARTAPP_APP_ID";
	/**
	 * Parallel to packageIcons: entry i of each array describes the same app, and both hold 11
	 * entries. The promo loops index packageIcons using the length of this array, so the two must
	 * stay the same length.
	 */
	static String[] packageNames = { "us.get4free.spiritlevel", "us.soundmeter.get4free", "us.voicechanger.get4free", "us.whistlephonefinder.get4free", "us.virtual.champagne.get4free",
                "us.clapphonefinder.get4free", "us.virtual.beer.get4free", "us.virtual.cigarette.get4free",
                "us.sexy.scanner.get4free", "us.virtual.cigarette.lighter.get4free", "us.get4free.metaldetector" };

	static int[] packageIcons = { R.drawable.spiritlevel, R.drawable.soundmeter, R.drawable.voicechanger, R.drawable.whistle, R.drawable.champagne, R.drawable.clapphone, R.drawable.adsbeer,
			R.drawable.adscigarette, R.drawable.adsscanner, R.drawable.adslighter, R.drawable.adsdetector };

	private StartAppAd startAppAd = new StartAppAd(this);
	private Context context = this;
	private Interstitial interstitial_Ad;
	private SharedPreferences preferences;
	private int adsAdded = 0;
	private ImageView[] images = new ImageView[4];

	private void advertisings() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			if (interstitial_Ad.isAdLoaded()) {
				interstitial_Ad.showAd();
				interstitial_Ad.loadAd();
			} else {
				startAppAd.showAd();
				startAppAd.loadAd();
				interstitial_Ad.loadAd();
			}

		} else {
			startAppAd.showAd();
			startAppAd.loadAd();
		}
	}

	@Override
	public void onBackPressed() {
		startAppAd.onBackPressed();
		super.onBackPressed();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StartAppSDK.init(this, StartApp, true);

		preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

		// For example, with times 0 it shows house ads, with 1 the rating prompt, with 2 the
		// splash, and with 3 house ads again.
		if (preferences.getInt("times", 0) % 3 == 0) {
			showHouseAds();
		} else if (preferences.getInt("times", 0) % 3 == 1) {
			askAboutRatings(savedInstanceState);
		} else if (preferences.getInt("times", 0) % 3 == 2) {
			StartAppAd.showSplash(this, savedInstanceState, new SplashConfig().setTheme(SplashConfig.Theme.DEEP_BLUE));
		}

		// The counter is incremented only after the choice, so the first launch uses the value 0.
		preferences.edit().putInt("times", preferences.getInt("times", 0) + 1).commit();

		setContentView(R.layout.runneractivity);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			interstitial_Ad = new Interstitial(this, Appnext);
			interstitial_Ad.loadAd();
		}

		final Animation adsAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.biggersmallerotherapps);
		final LinearLayout ads = findViewById(R.id.ads);
		AnimationUtils.loadAnimation(getApplicationContext(), R.anim.biggersmaller);
		ads.startAnimation(adsAnimation);

		images[0] = findViewById(R.id.ad1);
		images[1] = findViewById(R.id.ad2);
		images[2] = findViewById(R.id.ad3);
		images[3] = findViewById(R.id.ad4);

		// Same fill rule as in FilterActivity: the first four packages that are not installed take
		// slots 0 to 3.
		for (int i = 0; i < RunnerActivity.packageNames.length; i++) {
			if (!isPackageInstalled(RunnerActivity.packageNames[i], context) && adsAdded < 4) {
				final int finali = i;
				images[adsAdded].setImageResource(RunnerActivity.packageIcons[i]);
				images[adsAdded].setVisibility(View.VISIBLE);
				findViewById(R.id.aa).setVisibility(View.VISIBLE);
				images[adsAdded].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=" + RunnerActivity.packageNames[finali]));
							startActivity(intent);
						} catch (Exception e) {
							advertisings();
						}
					}
				});

				adsAdded += 1;
			}
		}
		
		
		ImageView info = findViewById(R.id.info);
		info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle("ABOUT").setCancelable(false)
						.setMessage("Eye filter is the best way to save your eyes when looking for a long time on phone screen");

				dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						advertisings();
					}
				}).setIcon(android.R.drawable.ic_dialog_alert);

				dialog.show();
				
			}
		});
		
		
		ImageView start = findViewById(R.id.imageView1);
		// Opens the filter settings screen.
		start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FilterActivity.class);
				startActivity(intent);

			}
		});

	}

	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	private void askAboutRatings(Bundle savedInstanceState) {

		// Once "wasRated" is true, this launch shows the splash instead of the rating dialog.
		if (preferences.getBoolean("wasRated", false)) {
			StartAppAd.showSplash(this, savedInstanceState, new SplashConfig().setTheme(SplashConfig.Theme.DEEP_BLUE));
		} else {
			CustomDialogClass2 cdd = new CustomDialogClass2(RunnerActivity.this);
			cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			cdd.show();
		}

	}

	/**
	 * html and png are set by showHouseAds. pack is set by DownloadWebpageTask.onPostExecute and
	 * later read by DownloadPictureTask, which only starts after pack is assigned.
	 */
	private String html = null;
	private String png = null;
	private String pack = null;

	private void showHouseAds() {

		try {
			// Two Base64 strings are decoded as UTF-8 into the text address and the picture
			// address used by the tasks below.
			byte[] houseAds1 = Base64.decode("aHR0cDovL215YXBrLmV1L21ha2VmdW5hZHMuaHRtbA==", Base64.DEFAULT);
			byte[] houseAds2 = Base64.decode("aHR0cDovL215YXBrLmV1L21ha2VmdW5hZHMucG5n", Base64.DEFAULT);
			html = new String(houseAds1, "UTF-8");
			png = new String(houseAds2, "UTF-8");

			ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			// Without an active, connected network, neither task starts and this launch shows
			// nothing.
			if (networkInfo != null && networkInfo.isConnected()) {
				new DownloadWebpageTask(getApplicationContext(), png).execute(html);
			}
		} catch (UnsupportedEncodingException e) {
		}

	}

	// Downloads the house ad description off the UI thread; if the advertised
	// package isn't installed, the ad picture is fetched and shown.
	private class DownloadWebpageTask extends AsyncTask<String, Void, String> {

		private Context context;
		private String png;

		public DownloadWebpageTask(Context context, String png) {
			this.context = context;
			this.png = png;
		}

		/**
		 * Opens a GET connection with a 15-second connect timeout and a 10-second read timeout,
		 * and returns at most 1000 characters. The stream is closed in finally, even when reading
		 * throws.
		 */
		private String downloadUrl(String myurl) throws IOException {
			InputStream is = null;
			int len = 1000;

			try {
				URL url = new URL(myurl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// Starts the query
				conn.connect();
				is = conn.getInputStream();

				// Convert the InputStream into a string
				return readIt(is, len);
			} finally {
				if (is != null) {
					is.close();
				}
			}
		}

		// Reads an InputStream and converts it to a String.
		public String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
			Reader reader = new InputStreamReader(stream, "UTF-8");
			char[] buffer = new char[len];
			int count = 0, read;
			// Keeps reading until len characters are buffered or read() returns -1 at end of
			// stream. For example, a 1500-character body yields its first 1000 characters, and a
			// 300-character body yields all 300.
			while (count < len && (read = reader.read(buffer, count, len - count)) > 0) {
				count += read;
			}
			return new String(buffer, 0, count);
		}

		@Override
		protected String doInBackground(String... urls) {

			// params comes from the execute() call: params[0] is the url.
			String content = "";
			try {
				content = downloadUrl(urls[0]);
			} catch (IOException e) {

				// An empty result makes onPostExecute skip all parsing.
				content = "";
			}
			return content;

		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null && result.length() > 0) {
				try {
					// Takes the first space-separated token and the text after its first '='; for
					// example "a=b.c d" gives "b.c". A token without '=' throws an index
					// exception, which the outer catch swallows.
					RunnerActivity.this.pack = result.split(" ")[0].split("=")[1];

					try {
						// A normal return means the package is installed, so no picture is
						// fetched; only NameNotFoundException continues the chain.
						this.context.getPackageManager().getPackageInfo(pack, PackageManager.GET_ACTIVITIES);
					} catch (NameNotFoundException e) {
						new DownloadPictureTask(this.context).execute(png);
					}
				} catch (Exception e) {
				}

			}
		}
	}

	private class DownloadPictureTask extends AsyncTask<String, Void, Bitmap> {

		private Context context;

		public DownloadPictureTask(Context context) {
			this.context = context;
		}

		@Override
		protected Bitmap doInBackground(String... param) {

			Bitmap icon = null;
			String urldisplay = param[0];
			try {
				// Any failure, including a bad address or an undecodable image, leaves icon null.
				InputStream in = new java.net.URL(urldisplay).openStream();
				icon = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {

			}

			return icon;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// Skips the dialog when the picture failed or the activity is finishing, since the
			// dialog is attached to this activity.
			if (result != null && !RunnerActivity.this.isFinishing()) {
				CustomDialogClass cdd = new CustomDialogClass(RunnerActivity.this, pack, result);

				cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

				cdd.show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Same menu handling as FilterActivity: the share and help items are handled here and
		// return true, and other items go to the superclass.
		boolean superVal = true;
		int id = item.getItemId();
		if (id == R.id.share) {
			try {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			} catch (Exception e) {
				advertisings();
			}
		}

		else if (id == R.id.help) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle("ABOUT").setCancelable(false)
					.setMessage("Eye filter is the best way to save your eyes when looking for a long time on phone screen");

			dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					advertisings();
				}
			}).setIcon(android.R.drawable.ic_dialog_alert);

			dialog.show();
		}

		else {
			superVal = super.onOptionsItemSelected(item);
		}
		return superVal;
	}

}
