/*
 * Shows one row per Drawing with its name, step count and round thumbnail, and shows its
 * difficulty as text plus three tinted star icons. The thumbnail is loaded by ImageLoader from a
 * fixed base URL plus drawing.Image. Rows are recycled, and a ViewHolder kept in the row's tag
 * avoids repeated view lookups. Every bind sets the text, the tint of all three stars and the
 * typeface again, so a reused row keeps nothing from its earlier drawing.
 */
package com.caltetia.learndrawingserver.Utils.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetia.learndrawingserver.R;
import com.caltetia.learndrawingserver.Utils.ObjectsArray.Drawing;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DrawingAdapter extends ArrayAdapter<Drawing> {

	private final Context context;
	private final ArrayList<Drawing> data;
	private final int layoutResourceId;
	Typeface font;
	DisplayImageOptions options;
	/**
	 * A fade-in listener of its own, shared by all rows of this adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public DrawingAdapter(Context context, int layoutResourceId, ArrayList<Drawing> data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.data = data;
		this.layoutResourceId = layoutResourceId;
		font = Typeface.createFromAsset(context.getAssets(), "Font.ttf");
		options = new DisplayImageOptions.Builder().displayer(new CircleBitmapDisplayer(Color.WHITE, 5)).cacheInMemory(true)
				.cacheOnDisk(true).resetViewBeforeLoading().considerExifParams(true).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		if (row == null) {
			// The context must be an Activity; any other Context makes this cast throw.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.NameDrawing = row.findViewById(R.id.DrawingName);
			holder.numSteps = row.findViewById(R.id.Stepsount);
			holder.Diff = row.findViewById(R.id.DiffText);
			holder.Star1 = row.findViewById(R.id.Star1Diff);
			holder.Star2 = row.findViewById(R.id.Star2Diff);
			holder.Star3 = row.findViewById(R.id.Star3Diff);
			holder.DrawingImage = row.findViewById(R.id.DrawingImage);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		final Drawing drawing = data.get(position);
		String URLSteps = "http://drawing-server.example/draw/";

		holder.NameDrawing.setText(drawing.Name);
		holder.numSteps.setText(drawing.numSteps + " Steps");
		// The thumbnail is shown as a circle with a white border of width 5 and cached in memory
		// and on disk.
		ImageLoader.getInstance().displayImage(URLSteps + drawing.Image, holder.DrawingImage, options, animateFirstListener);

		// Calling equals on the literal means a null Diff does not throw. The number of stars
		// tinted #eb8a2c is Easy 1, Normal 2, and 3 for any other value, including null, which is
		// shown as Hard. The remaining stars get #734315.
		if ("Easy".equals(drawing.Diff)) {
			holder.Diff.setText("Easy");
			holder.Star1.setColorFilter(Color.parseColor("#eb8a2c"));
			holder.Star2.setColorFilter(Color.parseColor("#734315"));
			holder.Star3.setColorFilter(Color.parseColor("#734315"));
		} else if ("Normal".equals(drawing.Diff)) {
			holder.Diff.setText("Normal");
			holder.Star1.setColorFilter(Color.parseColor("#eb8a2c"));
			holder.Star2.setColorFilter(Color.parseColor("#eb8a2c"));
			holder.Star3.setColorFilter(Color.parseColor("#734315"));
		} else {
			holder.Diff.setText("Hard");
			holder.Star1.setColorFilter(Color.parseColor("#eb8a2c"));
			holder.Star2.setColorFilter(Color.parseColor("#eb8a2c"));
			holder.Star3.setColorFilter(Color.parseColor("#eb8a2c"));
		}
		holder.Diff.setTypeface(font);
		holder.NameDrawing.setTypeface(font);
		holder.numSteps.setTypeface(font);

		return row;
	}

	static class ViewHolder

	{
		ImageView DrawingImage, Star1, Star2, Star3;
		TextView NameDrawing, numSteps, Diff;
	}

	/**
	 * The list is static, so each URI fades in over 500 ms only on its first successful load in
	 * the process.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(view, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
