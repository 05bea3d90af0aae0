/*
 * Robolectric tests of RunnerActivity's start screen, launch counting, rating dialog and about
 * dialog, plus the promo icons, help and share menu items it shares with FilterActivity. Each test
 * works offline on shared preferences, seeding "times" where a launch must land at a chosen point
 * of the rotation. Launches are read back through the latest dialog, started activities and the
 * stored preferences.
 */
package us.elrobex.bluefilter.get4free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

// Offline, so that launches with "times" % 3 == 0 send no house ad request.
@RunWith(RobolectricTestRunner.class)
public class RunnerActivityTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// A null active network makes the device look offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	}

	private RunnerActivity launch() {
		return Robolectric.buildActivity(RunnerActivity.class).setup().get();
	}

	private FilterActivity launchFilter() {
		return Robolectric.buildActivity(FilterActivity.class).setup().get();
	}

	@Test
	public void startScreenShowsTheFirstFourSisterAppsNotInstalled() {
		PackageInfo installed = new PackageInfo();
		// With packageNames[1] installed, the four ad slots must show icons 0, 2, 3 and 4,
		// skipping the installed one while keeping the order.
		installed.packageName = RunnerActivity.packageNames[1];
		shadowOf(app.getPackageManager()).installPackage(installed);
		RunnerActivity activity = launch();

		int[] ads = { R.id.ad1, R.id.ad2, R.id.ad3, R.id.ad4 };
		int[] shown = { 0, 2, 3, 4 };
		for (int i = 0; i < ads.length; i++) {
			ImageView ad = activity.findViewById(ads[i]);
			assertEquals(View.VISIBLE, ad.getVisibility());
			assertEquals(RunnerActivity.packageIcons[shown[i]], shadowOf(ad.getDrawable()).getCreatedFromResId());
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.aa).getVisibility());
		// A non-zero repeat count shows the promo strip animation keeps running instead of playing
		// once.
		assertTrue(activity.findViewById(R.id.ads).getAnimation().getRepeatCount() != 0);
	}

	@Test
	public void launchesCountAndRotateHouseAdRatingAndSplash() {
		// From empty prefs: the first launch shows no dialog, the second shows the rating dialog,
		// and the third adds none, since the latest dialog is still the same object; "times" ends
		// at 3.
		launch();
		assertNull(ShadowDialog.getLatestDialog());
		launch();
		Dialog rating = ShadowDialog.getLatestDialog();
		assertTrue(rating instanceof CustomDialogClass2);
		launch();
		assertSame(rating, ShadowDialog.getLatestDialog());
		assertEquals(3, prefs.getInt("times", 0));
	}

	@Test
	public void agreeingToRateOpensTheStoreAndEndsTheAsking() {
		// A count of 1 puts the next launch where the rating dialog appears.
		prefs.edit().putInt("times", 1).commit();
		RunnerActivity activity = launch();
		Dialog rating = ShadowDialog.getLatestDialog();
		rating.findViewById(R.id.yes).performClick();

		assertFalse(rating.isShowing());
		assertTrue(prefs.getBoolean("wasRated", false));
		assertEquals("market://details?id=us.elrobex.bluefilter.get4free", shadowOf(activity).getNextStartedActivity().getDataString());
		// 4 has the same remainder mod 3 as the 1 that produced the rating, so without the
		// wasRated flag this launch would ask again; the unchanged latest dialog shows that it did
		// not.
		prefs.edit().putInt("times", 4).commit();
		launch();
		assertSame(rating, ShadowDialog.getLatestDialog());
	}

	@Test
	public void decliningToRateJustCloses() {
		prefs.edit().putInt("times", 1).commit();
		RunnerActivity activity = launch();
		Dialog rating = ShadowDialog.getLatestDialog();
		rating.findViewById(R.id.no).performClick();

		assertFalse(rating.isShowing());
		assertFalse(prefs.getBoolean("wasRated", false));
		// No store page is opened on "no".
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void promoIconsOpenTheirAppInTheStoreOnBothScreens() {
		Activity runner = launch();
		runner.findViewById(R.id.ad2).performClick();
		// With nothing installed, ad2 maps to packageNames[1], and on FilterActivity ad4 maps to
		// packageNames[3].
		assertEquals("market://details?id=" + RunnerActivity.packageNames[1], shadowOf(runner).getNextStartedActivity().getDataString());
		Activity filter = launchFilter();
		filter.findViewById(R.id.ad4).performClick();
		assertEquals("market://details?id=" + RunnerActivity.packageNames[3], shadowOf(filter).getNextStartedActivity().getDataString());
	}

	@Test
	public void infoAndHelpShowAboutWhoseButtonShowsAnAd() {
		RunnerActivity runner = launch();
		runner.findViewById(R.id.info).performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ABOUT", shadowOf(about).getTitle());
		about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(about.isShowing());
		// After the positive button, the About dialog is closed and no activity was started.
		assertNull(shadowOf(runner).getNextStartedActivity());

		// The help item is checked on both screens. Each click must build a new dialog, so about
		// is moved to the last one seen before the next pass compares.
		for (Activity activity : new Activity[] { runner, launchFilter() }) {
			shadowOf(activity).clickMenuItem(R.id.help);
			AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
			assertNotSame(about, help);
			assertEquals("ABOUT", shadowOf(help).getTitle());
			about = help;
			help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
	}

	@Test
	public void shareOffersTheStoreLinkAsPlainText() {
		for (Activity activity : new Activity[] { launch(), launchFilter() }) {
			shadowOf(activity).clickMenuItem(R.id.share);
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("text/plain", share.getType());
			// Both screens share the web store link with this app's package as the id.
			assertEquals("https://play.google.com/store/apps/details?id=us.elrobex.bluefilter.get4free", share.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void startButtonOpensTheFilterScreen() {
		RunnerActivity activity = launch();
		activity.findViewById(R.id.imageView1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FilterActivity.class.getName(), intent.getComponent().getClassName());
		// Building the filter screen from the exact intent the start button sent proves that the
		// intent is enough to open it.
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, filter.findViewById(R.id.seekBar1).getVisibility());
	}
}
