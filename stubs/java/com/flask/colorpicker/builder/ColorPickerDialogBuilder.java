// Stand-in for the colour picker library (not served by the registries): written from the app's calls.
// The dialog holds the wheel and, below it, the lightness slider; Ok hands the selection on.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {

	private final AlertDialog.Builder builder;
	private int initialColor, density = 8;
	private OnColorSelectedListener selectedListener;
	private String positiveText;
	private ColorPickerClickListener positiveListener;

	private ColorPickerDialogBuilder(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public static ColorPickerDialogBuilder with(Context context) {
		return new ColorPickerDialogBuilder(context);
	}

	public ColorPickerDialogBuilder setTitle(String title) {
		builder.setTitle(title);
		return this;
	}

	public ColorPickerDialogBuilder initialColor(int color) {
		initialColor = color;
		return this;
	}

	/**
	 * The type is ignored and the wheel is always the flower ring, whereas the library picks its
	 * renderer from the type.
	 */
	public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
		return this;
	}

	public ColorPickerDialogBuilder density(int density) {
		this.density = density;
		return this;
	}

	/**
	 * Empty body: the lightness slider is always added and no alpha slider exists, so the dialog
	 * still matches the library's.
	 */
	public ColorPickerDialogBuilder lightnessSliderOnly() {
		return this;
	}

	public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
		selectedListener = listener;
		return this;
	}

	public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(text, listener);
		return this;
	}

	public AlertDialog build() {
		Context context = builder.getContext();
		final ColorPickerView picker = new ColorPickerView(context, initialColor, density, selectedListener);
		SeekBar lightness = new SeekBar(context);
		lightness.setMax(100);
		lightness.setProgress(Math.round(picker.getLightness() * 100));
		lightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				picker.setLightness(progress / 100f);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(picker, LinearLayout.LayoutParams.MATCH_PARENT, Math.round(240 * context.getResources().getDisplayMetrics().density));
		layout.addView(lightness);
		builder.setView(layout);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int color = picker.getSelectedColor();
				positiveListener.onClick(dialog, color, new Integer[] { color });
			}
		});
		return builder.create();
	}
}
