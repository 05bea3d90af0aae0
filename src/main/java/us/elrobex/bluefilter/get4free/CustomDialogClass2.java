/*
 * Title-less yes/no dialog. Only yes writes the flag and tries to open this app's own store page;
 * either button dismisses it.
 */
package us.elrobex.bluefilter.get4free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

// Asks for a rating; agreeing sets "wasRated", so RunnerActivity asks no more, and opens this app in the store.
public class CustomDialogClass2 extends Dialog implements OnClickListener {

	private Activity activity;

	public CustomDialogClass2(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog2);

		findViewById(R.id.yes).setOnClickListener(this);
		findViewById(R.id.no).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.yes) {
			// Writes to the preferences file named after the package, the same file the activities
			// read. commit writes synchronously, so the flag is stored before the store opens.
			activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("wasRated", true).commit();
			try {
				// The link is built from this app's own package name, not from a passed-in
				// package.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
			} catch (Exception e) {
			}
		}
		// Reached by both buttons; the flag is left unset on "no".
		dismiss();
	}
}
