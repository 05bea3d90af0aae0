/*
 * Lets the user pick an opaque RGB colour with three sliders and a live preview swatch. The
 * constructor inflates the layout, seeds each slider from one channel of the starting colour, and
 * only then registers this dialog as every slider's listener, so each later move repaints the
 * preview from getColor. OK reports the colour read from the sliders at click time. The Cancel
 * button and a dialog cancel (back key or outside tap) both report onCancel to the same listener.
 */
package us.elrobex.bluefilter.get4free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

// The filter colour picker: red, green and blue sliders with a preview swatch, starting at the given colour.
public class AmbilWarnaDialog extends AlertDialog implements OnSeekBarChangeListener {

	public interface OnAmbilWarnaListener {
		void onCancel(AmbilWarnaDialog dialog);

		void onOk(AmbilWarnaDialog dialog, int color);
	}

	/**
	 * Index order is red, green, blue; getColor and the constructor both rely on it.
	 */
	private SeekBar[] bars = new SeekBar[3];
	private View preview;

	public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
		super(context);

		View view = LayoutInflater.from(context).inflate(R.layout.ambilwarna_dialog, null);
		preview = view.findViewById(R.id.preview);
		bars[0] = view.findViewById(R.id.red);
		bars[1] = view.findViewById(R.id.green);
		bars[2] = view.findViewById(R.id.blue);
		// Sliders are seeded before this dialog becomes their listener, so seeding fires no
		// preview update.
		bars[0].setProgress(Color.red(color));
		bars[1].setProgress(Color.green(color));
		bars[2].setProgress(Color.blue(color));
		for (SeekBar bar : bars) {
			bar.setOnSeekBarChangeListener(this);
		}
		// Needed because the seeding above triggered no callback; without it the swatch stays
		// blank until the first slider move.
		preview.setBackgroundColor(getColor());
		setView(view);

		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onOk(AmbilWarnaDialog.this, getColor());
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onCancel(AmbilWarnaDialog.this);
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				listener.onCancel(AmbilWarnaDialog.this);
			}
		});
	}

	/**
	 * Color.rgb sets alpha to 255, so the result is always opaque; for example, sliders at 200, 0
	 * and 10 give 0xFFC8000A.
	 */
	private int getColor() {
		return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Repaints whether or not fromUser is set, so code that calls setProgress, as the tests
		// do, also updates the swatch.
		preview.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
