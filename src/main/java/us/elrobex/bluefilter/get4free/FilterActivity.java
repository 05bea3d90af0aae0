/*
 * Settings screen for the screen filter, which keeps its choices in the package-named
 * SharedPreferences file: filter colour under "filter", transparency under "transp" and the
 * notification choice under "notify". The start/stop image checks whether ServiceForFilter is
 * actually running and either stops it or starts it. Starting also posts an ongoing notification
 * with id 5, which stopFilter later cancels. Most user actions end in advertisings(), which shows
 * an interstitial ad and queues the next one. Up to four promo slots are filled from
 * RunnerActivity's package lists, skipping apps that are already installed.
 */
package us.elrobex.bluefilter.get4free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.appnext.ads.interstitial.Interstitial;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import us.elrobex.bluefilter.get4free.AmbilWarnaDialog.OnAmbilWarnaListener;

public class FilterActivity extends Activity {

	/**
	 * Both context and activity alias this so anonymous listeners can reach the activity, since
	 * inside them this is the listener.
	 */
	private Context context = this;
	private boolean running = false;
	private ImageView startStop;
	private SharedPreferences prefs;
	private CheckBox notificat;
	private ImageView filterView;
	private SeekBar seekBar1;
	/**
	 * Constructed at field initialisation with this activity and shared by advertisings() and
	 * onBackPressed().
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	private Activity activity = this;
	private Interstitial interstitial_Ad;
	/**
	 * Number of promo slots filled so far; the loop stops assigning once it reaches 4, the length
	 * of images.
	 */
	private int adsAdded = 0;
	private ImageView[] images = new ImageView[4];

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the share and help items, which are handled here; every other id defers
		// to the superclass.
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
				// Reached when starting the share chooser throws, for example when no activity can
				// take the intent; an ad is shown in its place.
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

	/**
	 * On API 14 and above, shows the Appnext interstitial if one is loaded, otherwise a StartApp
	 * ad, and reloads so the next call has one ready. Below 14, interstitial_Ad is never created
	 * in onCreate, so only the StartApp branch can run there.
	 */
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

	/**
	 * getPackageInfo throws NameNotFoundException for unknown packages, so a normal return means
	 * the package is installed.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The SDK is initialised before the splash and before any StartAppAd is shown.
		StartAppSDK.init(this, RunnerActivity.StartApp, true);
		// Same file name as RunnerActivity uses, so both screens read and write one preference
		// store.
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		StartAppAd.showSplash(this, savedInstanceState, new SplashConfig().setTheme(SplashConfig.Theme.DEEP_BLUE));

		setContentView(R.layout.filtersettings);

		// Created only on API 14 and above, matching the guard in advertisings().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			interstitial_Ad = new Interstitial(this, RunnerActivity.Appnext);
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

		// Fills slots in list order with the first four packages not installed; for example, if
		// entries 0 and 1 are installed, slots 0 to 3 show entries 2, 3, 4 and 5.
		for (int i = 0; i < RunnerActivity.packageNames.length; i++) {
			if (!isPackageInstalled(RunnerActivity.packageNames[i], context) && adsAdded < 4) {
				// A final copy of i, so each click listener keeps its own package index.
				final int finali = i;
				images[adsAdded].setImageResource(RunnerActivity.packageIcons[i]);
				images[adsAdded].setVisibility(View.VISIBLE);
				// The promo container stays hidden unless at least one slot is filled.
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

		running = false;
		startStop = findViewById(R.id.button1);

		notificat = findViewById(R.id.checkBox1);
		// Defaults to true, so notifications are on until the user clears the box.
		notificat.setChecked(prefs.getBoolean("notify", true));

		notificat.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean("notify", isChecked).commit();
			}
		});

		startStop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent serviceIntent = new Intent(context, ServiceForFilter.class);
				// Decides from the system's list of running services, so the button toggles
				// correctly even after the activity was recreated.
				if (isMyServiceRunning(ServiceForFilter.class)) {
					stopFilter();
					running = false;
				}

				else {
					running = true;
					startService(serviceIntent);
					// createNotification checks the "notify" preference itself before posting
					// anything.
					createNotification();
				}
			}
		});

		filterView = findViewById(R.id.imageView2);
		// The decoded resource is copied into a mutable ARGB_8888 bitmap because eraseColor needs
		// a mutable bitmap; the result is a launcher-sized swatch in the saved colour, blue by
		// default.
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		mutableBitmap.eraseColor(prefs.getInt("filter", Color.BLUE));
		filterView.setImageBitmap(mutableBitmap);

		filterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The picker opens on the saved colour; cancelling leaves both the preference and
				// the swatch unchanged.
				final AmbilWarnaDialog dialog = new AmbilWarnaDialog(activity, prefs.getInt("filter", Color.BLUE),
						new OnAmbilWarnaListener() {

							@Override
							public void onCancel(AmbilWarnaDialog dialog) {

							}

							@Override
							public void onOk(AmbilWarnaDialog dialog, int color) {
								advertisings();
								// The colour is stored first, then the swatch is rebuilt from the
								// preference in the same way as in onCreate.
								prefs.edit().putInt("filter", color).commit();

								Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
								Bitmap myBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
								myBitmap.eraseColor(prefs.getInt("filter", Color.BLUE));
								filterView.setImageBitmap(myBitmap);
							}
						});
				dialog.show();

			}
		});

		seekBar1 = findViewById(R.id.seekBar1);
		// Default transparency is 30 when nothing has been saved.
		seekBar1.setProgress(prefs.getInt("transp", 30));

		seekBar1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				advertisings();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// apply() writes asynchronously, which suits this listener because it fires on
				// every progress step.
				prefs.edit().putInt("transp", progress).apply();
			}
		});

		ImageView likeit = findViewById(R.id.button2);
		likeit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialogClass2 cdd = new CustomDialogClass2(FilterActivity.this);
				cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				cdd.show();
			}
		});
	}

	/**
	 * Stops the service and removes notification 5, the id createNotification posts; any exception
	 * is ignored, so a failed stop leaves no error for the caller.
	 */
	private void stopFilter() {
		try {

			stopService(new Intent(context, ServiceForFilter.class));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancel(5);
			}

		} catch (Exception e) {

		}
	}

	@SuppressLint("NewApi")
	private void createNotification() {

		// Nothing is posted when the user turned notifications off.
		if (prefs.getBoolean("notify", true)) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// Marked ongoing so the user can't swipe it away; tapping it reopens
					// FilterActivity through the back stack built below.
					Notification.Builder mBuilder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name)).setOngoing(true).setAutoCancel(true)
							.setContentText("Remove filter");

					Intent resultIntent = new Intent(this, FilterActivity.class);
					TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

					stackBuilder.addNextIntent(resultIntent);
					PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentIntent(resultPendingIntent);
					NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.notify(5, mBuilder.build());
				}

			} catch (Error e) {

			} catch (Exception e) {

			}
		}

	}

	/**
	 * Scans every running service, asking for up to Integer.MAX_VALUE entries, and compares fully
	 * qualified class names.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) { return true; }
		}
		return false;
	}
}
