/*
 * Robolectric tests of FilterActivity that drive its views and then read the shared preferences,
 * started services, posted notifications and the latest dialog. Each test launches a fresh
 * activity after seeding "transp" to 80, so the seed is in place before the activity reads it at
 * start. No "filter" value is seeded, so the colour picker starts at Color.BLUE.
 */
package us.elrobex.bluefilter.get4free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

	private Application app;
	private SharedPreferences prefs;
	private ShadowNotificationManager notifications;
	private FilterActivity activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// Seeded before the activity is built, so its start-up reads 80; the strength test checks
		// exactly that.
		prefs.edit().putInt("transp", 80).commit();
		activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
	}

	@Test
	public void notificationCheckBoxStartsOnAndIsSaved() {
		CheckBox notify = activity.findViewById(R.id.checkBox1);
		assertTrue(notify.isChecked());
		notify.performClick();
		// The default passed here is true, so reading false proves the click wrote the preference.
		assertFalse(prefs.getBoolean("notify", true));
	}

	@Test
	public void strengthStartsFromTranspAndIsSaved() {
		SeekBar strength = activity.findViewById(R.id.seekBar1);
		assertEquals(80, strength.getProgress());
		// Setting progress from code fires the slider listener, which saves at once; no extra save
		// step is needed.
		strength.setProgress(120);
		assertEquals(120, prefs.getInt("transp", 0));
	}

	@Test
	public void filterButtonStartsTheServiceAndPostsNotificationFive() {
		activity.findViewById(R.id.button1).performClick();
		assertEquals(ServiceForFilter.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Notification notification = notifications.getNotification(5);
		// The notification must be ongoing, so it stays while the filter runs.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(FilterActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void filterButtonPostsNoNotificationWhenNotifyIsOff() {
		// The first click unchecks "notify". The service still starts, but notification 5 is never
		// posted.
		activity.findViewById(R.id.checkBox1).performClick();
		activity.findViewById(R.id.button1).performClick();
		assertNotNull(shadowOf(app).getNextStartedService());
		assertNull(notifications.getNotification(5));
	}

	@Test
	public void filterButtonStopsTheRunningServiceAndCancelsItsNotification() {
		activity.findViewById(R.id.button1).performClick();
		// Makes the activity manager report the filter service as running, so the second click
		// takes the stop path instead of starting it again.
		RunningServiceInfo running = new RunningServiceInfo();
		running.service = new ComponentName(app, ServiceForFilter.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

		activity.findViewById(R.id.button1).performClick();
		assertEquals(ServiceForFilter.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(notifications.getNotification(5));
	}

	/**
	 * Opens the picker from the swatch, checks that it starts at blue (red 0, blue 255), moves red
	 * to 200 and blue to 10, and presses the given button. Idling the main looper then runs the
	 * work the click queued, before the caller checks anything.
	 */
	private AmbilWarnaDialog pickColour(int button) {
		activity.findViewById(R.id.imageView2).performClick();
		AmbilWarnaDialog picker = (AmbilWarnaDialog) ShadowDialog.getLatestDialog();
		SeekBar red = picker.findViewById(R.id.red);
		SeekBar blue = picker.findViewById(R.id.blue);
		assertEquals(0, red.getProgress());
		assertEquals(255, blue.getProgress());
		red.setProgress(200);
		blue.setProgress(10);
		picker.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return picker;
	}

	/**
	 * Reads the top-left pixel of the swatch bitmap, which the activity paints in the filter
	 * colour.
	 */
	private int swatch() {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView2)).getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void colourPickerStartsAtTheSavedColourAndOkSavesAndRepaints() {
		pickColour(DialogInterface.BUTTON_POSITIVE);
		// Green was 0 at the blue start and was never moved, so OK yields Color.rgb(200, 0, 10)
		// both in the saved pref and on the swatch.
		assertEquals(Color.rgb(200, 0, 10), prefs.getInt("filter", 0));
		assertEquals(Color.rgb(200, 0, 10), swatch());
	}

	@Test
	public void colourPickerCancelLeavesColourAndSwatch() {
		// After Cancel the dialog is closed, no "filter" key was written, and the swatch keeps the
		// blue default even though the sliders were moved.
		assertFalse(pickColour(DialogInterface.BUTTON_NEGATIVE).isShowing());
		assertFalse(prefs.contains("filter"));
		assertEquals(Color.BLUE, swatch());
	}

	@Test
	public void likeItButtonAsksForARating() {
		activity.findViewById(R.id.button2).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogClass2);
	}
}
