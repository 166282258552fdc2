/*
 * setCircleColor repaints at once, while setWH only rewrites the layout params, so the new size
 * shows after the next layout pass. onDraw spans the full current bounds, so unequal width and
 * height give an ellipse.
 */
package com.caltetia.learndrawingserver.Utils.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The brush-size preview: a circle that fills the view, sized by setWH.
 */
public class StrokeView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StrokeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWH(int w, int h) {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.width = w;
		params.height = h;
		setLayoutParams(params);
	}

	public void setCircleColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawOval(0, 0, getWidth(), getHeight(), paint);
	}
}
