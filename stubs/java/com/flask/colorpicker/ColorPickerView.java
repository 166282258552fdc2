// Stand-in for the colour picker library (not served by the registries): written from the app's calls.
// It draws `density` colours in a ring (the flower wheel); a touch selects the nearest one, and the
// lightness slider of the dialog sets the lightness of the wheel and of the selection.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

	/**
	 * The library's enum also has CIRCLE; only FLOWER exists here.
	 */
	public enum WHEEL_TYPE {
		FLOWER
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int density;
	private final OnColorSelectedListener listener;
	private final float[] selected = new float[3];

	public ColorPickerView(Context context, int initialColor, int density, OnColorSelectedListener listener) {
		super(context);
		this.density = density;
		this.listener = listener;
		Color.colorToHSV(initialColor, selected);
	}

	public int getSelectedColor() {
		return Color.HSVToColor(selected);
	}

	public float getLightness() {
		return selected[2];
	}

	public void setLightness(float lightness) {
		selected[2] = lightness;
		invalidate();
	}

	private int colorAt(int i) {
		return Color.HSVToColor(new float[] { 360f * i / density, 1f, selected[2] });
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) * 0.38f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float dot = radius() * 3f / density;
		for (int i = 0; i < density; i++) {
			double angle = 2 * Math.PI * i / density;
			paint.setColor(colorAt(i));
			canvas.drawCircle(getWidth() / 2f + (float) (radius() * Math.cos(angle)), getHeight() / 2f + (float) (radius() * Math.sin(angle)), dot, paint);
		}
		paint.setColor(getSelectedColor());
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, dot, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			double angle = Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f);
			int i = (int) Math.round((angle < 0 ? angle + 2 * Math.PI : angle) * density / (2 * Math.PI)) % density;
			selected[0] = 360f * i / density;
			selected[1] = 1f;
			invalidate();
			if (listener != null) {
				listener.onColorSelected(getSelectedColor());
			}
		}
		return true;
	}
}
