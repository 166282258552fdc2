/*
 * Shows one row per Category and lets the user download a category's drawing steps. Each row shows
 * a round thumbnail, the name, the tutorial count and a download button. The button stays visible
 * until steps JSON is stored under "category_steps_<id>". Tapping it fetches the JSON on a
 * background thread, then preloads every step image through one StepsListener. When the last image
 * ends, the listener either stores the JSON or shows an error toast. Rows are recycled, so the
 * category id is written as a tag on the row's views. Callbacks compare that tag with their own id
 * before they change a row.
 */
package com.caltetia.learndrawingserver.Utils.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetia.learndrawingserver.R;
import com.caltetia.learndrawingserver.Utils.Connectivity;
import com.caltetia.learndrawingserver.Utils.ImageUtils;
import com.caltetia.learndrawingserver.Utils.JSONParser;
import com.caltetia.learndrawingserver.Utils.ObjectsArray.Category;
import com.caltetia.learndrawingserver.Utils.TinyDB;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAdapter extends ArrayAdapter<Category> {

	private final Context context;
	private final ArrayList<Category> data;
	private final int layoutResourceId;
	JSONObject json;
	TinyDB tinyDB;
	ImageUtils imageUtils;
	Typeface font;
	/**
	 * options draws the row thumbnails as circles with a white border of width 5. options2 has no
	 * displayer and is used only to preload step images; both cache in memory and on disk.
	 */
	DisplayImageOptions options, options2;
	/**
	 * One listener is shared by every row this adapter binds.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public CategoryAdapter(Context context, int layoutResourceId, ArrayList<Category> data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.data = data;
		this.layoutResourceId = layoutResourceId;
		tinyDB = new TinyDB(context);
		imageUtils = new ImageUtils(context);
		font = Typeface.createFromAsset(context.getAssets(), "Font.ttf");
		options = new DisplayImageOptions.Builder().displayer(new CircleBitmapDisplayer(Color.WHITE, 5)).cacheInMemory(true)
				.cacheOnDisk(true).resetViewBeforeLoading().considerExifParams(true).build();
		options2 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading().considerExifParams(true)
				.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		// A new row is inflated only when no view is offered for reuse; a reused row gets its
		// ViewHolder back from its tag.
		if (row == null) {
			// The context given to the constructor must be an Activity, or this cast throws
			// ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.CategoryImage = row.findViewById(R.id.CatImage);
			holder.NameCat = row.findViewById(R.id.CatName);
			holder.numTutorials = row.findViewById(R.id.CatCount);
			holder.DownloadBtn = row.findViewById(R.id.DownloadBtn);
			holder.DownloadProgress = row.findViewById(R.id.ProgressDownload);
			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();
		}

		final Category category = data.get(position);
		final ViewHolder finalHolder = holder;
		String CatURLImg = "http://drawing-server.example/draw/" + category.Image;

		holder.NameCat.setText(category.Name);
		holder.numTutorials.setText(category.numTutorials + " Tutorials");
		holder.CategoryImage.setTag(category.Id);
		ImageLoader.getInstance().displayImage(CatURLImg, holder.CategoryImage, options, animateFirstListener);
		holder.NameCat.setTypeface(font);
		holder.numTutorials.setTypeface(font);

		// The button is shown only while the stored string for this category equals "".
		// SuccessDownload writes under the same key, so later binds of that category hide the
		// button.
		if (tinyDB.getString("category_steps_" + category.Id).equals("")) {
			holder.DownloadBtn.setVisibility(View.VISIBLE);
			holder.DownloadBtn.setAlpha(1f);
		} else {
			holder.DownloadBtn.setVisibility(View.INVISIBLE);
			holder.DownloadBtn.setAlpha(0f);
		}

		// These tags mark which category currently owns this recycled row. StepsListener and
		// SuccessDownload compare them with their own id, so a late callback cannot change a row
		// that now shows another category.
		holder.DownloadProgress.setTag(category.Id);
		holder.DownloadBtn.setTag(category.Id);

		// The click captures this bind's category and holder. It starts the fetch and then fades
		// in the progress bar.
		holder.DownloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DO(Integer.toString(category.Id), finalHolder.DownloadProgress, finalHolder.DownloadBtn);
				Show(finalHolder.DownloadProgress);
			}
		});

		return row;
	}

	static class ViewHolder {
		ImageView CategoryImage;
		ImageButton DownloadBtn;
		TextView NameCat;
		TextView numTutorials;
		ProgressBar DownloadProgress;
	}

	/**
	 * displayedImages is static, so the 500 ms fade-in runs only the first time a URI loads in the
	 * process, across all rows. A null bitmap is never recorded.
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

	// **********************ASYNC TASK PARSE ********************************
	public void DO(String CatId, ProgressBar progress, ImageButton Down) {
		// The request URL carries the category id as cat_id. The id string is parsed back to int
		// for the task, so a non-numeric id throws NumberFormatException.
		String url = "http://drawing-server.example/draw/GetSteps.php?password=YOUR_PASSWORD&cat_id=" + CatId;
		if (Connectivity.isConnected(context)) {
			new JSONParse(progress, Down, Integer.parseInt(CatId)).execute(url);
		} else {
			Toast("No Internet Connection !!");
		}
	}

	/**
	 * The fetch runs in doInBackground off the UI thread. onPostExecute runs back on the UI thread
	 * and passes the row views and the id on to JSONGET.
	 */
	private class JSONParse extends AsyncTask<String, String, JSONObject> {
		ProgressBar progressDownload;
		ImageButton DownloadBtn;
		int IdCat;

		public JSONParse(ProgressBar progress, ImageButton Down, int CatId) {
			progressDownload = progress;
			DownloadBtn = Down;
			IdCat = CatId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			// Getting JSON from URL
			JSONParser jParser = new JSONParser();
			return jParser.getJSONFromUrl(args[0]);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			// JSONGET reads the adapter's json field, not a parameter, so the result must be
			// stored here first.
			CategoryAdapter.this.json = json;
			JSONGET(progressDownload, DownloadBtn, IdCat);
		}
	}

	// *****************Other METHOD ***********************

	public void JSONGET(ProgressBar progress, ImageButton Down, int CatId) {

		// A null result means the fetch produced no JSON object; the user gets a toast and the
		// progress bar is hidden.
		if (json == null) {
			Toast("Error Try Again Later !");

			Hide(progress);
		} else {
			// The whole response is kept as text so that it can be stored as it is on success and
			// parsed later by StepAdapter.
			final String drawingsArrayStr = json.toString();
			try {
				String URLSteps = "http://drawing-server.example/draw/";
				// "Steps" must be an array of arrays: one inner array per drawing, each element
				// holding a "step_image" path. A missing key or a different shape throws
				// JSONException, which is caught below.
				JSONArray arraydrawing = json.getJSONArray("Steps");
				int numImageDownload = 0;
				int i, k;

				// All images are counted before any load starts, because the listener needs the
				// total. For example, [[a,b],[c]] gives 3.
				for (i = 0; i < arraydrawing.length(); i++) {
					JSONArray array2 = arraydrawing.getJSONArray(i);
					for (k = 0; k < array2.length(); k++) {
						numImageDownload++;
					}
				}

				// One listener for the whole category counts every image that ends, in whatever order.
				StepsListener listener = new StepsListener(progress, numImageDownload, Down, drawingsArrayStr, CatId);
				for (i = 0; i < arraydrawing.length(); i++) {
					JSONArray array2 = arraydrawing.getJSONArray(i);
					for (k = 0; k < array2.length(); k++) {
						JSONObject c2 = array2.getJSONObject(k);
						ImageLoader.getInstance().loadImage(URLSteps + c2.getString("step_image"), options2, listener);
					}
				}
				// With no images, no listener callback ever fires, so success is reported here
				// directly.
				if (numImageDownload == 0) {
					SuccessDownload(Down, drawingsArrayStr, CatId);
					Hide(progress);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast("Error Try Again Later !");
				Hide(progress);
			}

		}
	}

	/**
	 * pos counts every finished load, failed or complete. The outcome is decided once pos reaches
	 * numImageDown.
	 */
	class StepsListener implements ImageLoadingListener {
		ProgressBar progressStep;
		int numImageDown, pos;
		ImageButton DownloadBtn;
		String DrawingSteps;
		int IdCat;
		/**
		 * LoadingFail never resets, so one failure makes the whole download fail even if later
		 * images succeed.
		 */
		Boolean LoadingFail = false;

		public StepsListener(ProgressBar progress, int num, ImageButton Down, String drawingSteps, int CatId) {
			progressStep = progress;
			numImageDown = num;
			DownloadBtn = Down;
			DrawingSteps = drawingSteps;
			IdCat = CatId;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			LoadingFail = true;
			// A failure counts toward the total but does not advance the progress bar. If it is
			// the last load to end, the failure is reported here.
			if (++pos == numImageDown) {
				FailedDownload();
				Hide(progressStep);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			pos++;
			// The row may show another category by now: only its own row's progress moves.
			if (((Integer) progressStep.getTag()).intValue() == IdCat && (((Integer) DownloadBtn.getTag()).intValue() == IdCat)) {
				// The max is set again on each completion. With 3 images, the bar moves 1/3, 2/3,
				// 3/3 as completions arrive.
				progressStep.setMax(numImageDown);
				progressStep.setProgress(progressStep.getProgress() + 1);
				notifyDataSetChanged();
			}
			// Only the final load, whether it succeeded or failed, reports the result and hides
			// the bar.
			if (LoadingFail && pos == numImageDown) {
				FailedDownload();
				Hide(progressStep);
			} else if (!LoadingFail && pos == numImageDown) {
				SuccessDownload(DownloadBtn, DrawingSteps, IdCat);
				Hide(progressStep);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	}

	/**
	 * The JSON is always stored, even when the row now shows another category; only the button is
	 * guarded by its tag.
	 */
	public void SuccessDownload(ImageButton Down, String DrawingSteps, int CatId) {
		if (((Integer) Down.getTag()).intValue() == CatId) {
			Hide(Down);
		}
		tinyDB.putString("category_steps_" + CatId, DrawingSteps);
		Toast("Done !!");
	}

	public void FailedDownload() {
		Toast("Error Try Again");

	}

	/**
	 * The view is set INVISIBLE at once while alpha animates to 0. The alpha stays at 0, so Show
	 * must bring it back to 1.
	 */
	public void Hide(final View view) {
		view.animate().alpha(0f).setDuration(150).setListener(null);
		view.setVisibility(View.INVISIBLE);
	}

	/**
	 * Visibility is restored first, so the alpha animation to 1 over 150 ms can be seen.
	 */
	public void Show(final View view) {
		view.setVisibility(View.VISIBLE);
		view.animate().alpha(1f).setDuration(150).setListener(null);
	}


	public void Toast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

}
