/*
 * Prints a text outline of the launcher screen, and of any dialog showing over it, by walking each
 * view tree depth first. Only visible views are walked, and a view is printed only if it carries
 * an id from this app or some text.
 */
package us.elrobex.bluefilter.get4free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// The start: does the host's part and no more. It takes the device offline (this machine has no network),
// launches the launcher activity that the manifest names, as Android would, and prints what the screen shows.
// Run: mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Resolves the launcher activity from the manifest instead of naming a class, so the test
		// follows whatever the manifest declares.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		System.out.println("screen " + launcher.getSimpleName() + ", title \"" + activity.getTitle() + "\":");
		print(activity.getWindow().getDecorView());
		// Only the most recent dialog is printed, and only while it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog " + dialog.getClass().getSimpleName() + ":");
			print(dialog.getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		// A view that is invisible or gone is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Ids of zero or below, such as View.NO_ID, have no resource entry, so no name is looked
		// up for them.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
		String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
		// Views with framework ids are printed only when they carry text; for example, an app-id
		// ImageView prints as "ImageView ad1", while a framework FrameLayout with no text prints
		// nothing.
		if ((id != null && view.getResources().getResourcePackageName(view.getId()).equals(view.getContext().getPackageName())) || !text.isEmpty()) {
			System.out.println("  " + view.getClass().getSimpleName() + (id != null ? " " + id : "") + (text.isEmpty() ? "" : " \"" + text + "\""));
		}
		// Children are walked even when their parent printed no line, so app views nested in
		// framework containers still appear.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
