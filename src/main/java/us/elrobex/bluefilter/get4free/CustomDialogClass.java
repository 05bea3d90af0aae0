/*
 * Shows one given picture in a title-less dialog. A tap on the picture tries to open the store
 * page for the given package; a tap on either the picture or the close view dismisses the dialog.
 */
package us.elrobex.bluefilter.get4free;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

// The house ad: shows the downloaded picture; tapping it opens the advertised package in the store.
public class CustomDialogClass extends Dialog implements OnClickListener {

	private Activity activity;
	private String pack;
	private Bitmap bitmap;

	public CustomDialogClass(Activity activity, String pack, Bitmap bitmap) {
		super(activity);
		this.activity = activity;
		this.pack = pack;
		this.bitmap = bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);

		ImageView picture = findViewById(R.id.picture);
		picture.setImageBitmap(bitmap);
		picture.setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The close view falls through to dismiss without starting anything.
		if (v.getId() == R.id.picture) {
			try {
				// Any exception from starting the store, such as no app handling market links, is
				// ignored, so dismiss below still runs.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack)));
			} catch (Exception e) {
			}
		}
		dismiss();
	}
}
