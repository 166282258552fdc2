/*
 * Draws nothing until setActive(true) is called, and otherwise records one Stroke per touch-down
 * that later move and up events extend. newPaint captures the colour, brush size and erase flag at
 * touch-down, so later setter calls only change new strokes. onDraw replays strokes in list order,
 * so a later eraser stroke clears earlier ones. getBitmap renders the same replay off screen for
 * export, and startNew empties both lists.
 */
package com.caltetia.learndrawingserver.Utils.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The canvas over the step images. Each finger stroke is a path with its own paint (colour, size,
 * erase mode); undone paths wait in a list for redo until a new stroke begins.
 */
public class DrawingView extends View {

	/**
	 * Strokes in draw order; only the last one is extended by ACTION_MOVE and ACTION_UP.
	 */
	private final ArrayList<Stroke> paths = new ArrayList<Stroke>();
	private final ArrayList<Stroke> undonePaths = new ArrayList<Stroke>();
	private boolean active, erase;
	private int paintColor = Color.BLACK;
	private float brushSize = 20;

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A layer of its own, so that the eraser clears strokes and not what lies under the view.
		int layer = canvas.saveLayer(null, null);
		for (Stroke stroke : paths) {
			canvas.drawPath(stroke.path, stroke.paint);
		}
		canvas.restoreToCount(layer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Inactive, the touch goes on to the pager below.
		if (!active) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The paint is built now, so a later colour or size change never alters this
				// stroke. Clearing undonePaths keeps redo from bringing back strokes once new
				// drawing starts.
				paths.add(new Stroke(x, y, newPaint()));
				undonePaths.clear();
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// Guards a move that arrives with no stroke yet, for example right after startNew,
				// which would otherwise index -1.
				if (!paths.isEmpty()) {
					paths.get(paths.size() - 1).path.lineTo(x, y);
				}
				break;
			// Returning false for other actions, such as ACTION_CANCEL, tells the framework this
			// view did not handle them.
			default:
				return false;
		}
		invalidate();
		return true;
	}

	private Paint newPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(brushSize);
		paint.setColor(paintColor);
		if (erase) {
			// CLEAR wipes the pixels under the stroke inside the saved layer, so an eraser stroke
			// draws transparency rather than colour.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		return paint;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setErase(boolean erase) {
		this.erase = erase;
	}

	public void setColor(int color) {
		paintColor = color;
	}

	public int getPaintColor() {
		return paintColor;
	}

	public void setBrushSize(float size) {
		brushSize = size;
	}

	public float getBrushSize() {
		return brushSize;
	}

	/**
	 * false undoes the last path, true redoes the last undone one.
	 */
	public void UnRedo(boolean redo) {
		ArrayList<Stroke> from = redo ? undonePaths : paths;
		// Example: with two strokes, two undos move both to undonePaths, a third undo finds paths
		// empty and does nothing, and one redo moves the last undone stroke back.
		if (!from.isEmpty()) {
			(redo ? paths : undonePaths).add(from.remove(from.size() - 1));
			invalidate();
		}
	}

	public void startNew() {
		paths.clear();
		undonePaths.clear();
		invalidate();
	}

	public int getNumPaths() {
		return paths.size();
	}

	/**
	 * True when the canvas holds nothing drawn that a reset or leaving would lose.
	 */
	public boolean getNumberReset() {
		return paths.isEmpty();
	}

	public Bitmap getBitmap() {
		// The size comes from the current layout, so the view must already be measured;
		// createBitmap rejects a width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		return bitmap;
	}

	private static class Stroke {
		final Path path = new Path();
		final Paint paint;

		Stroke(float x, float y, Paint paint) {
			path.moveTo(x, y);
			this.paint = paint;
		}
	}
}
