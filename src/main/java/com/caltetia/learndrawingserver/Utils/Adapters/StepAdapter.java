/*
 * Pages through the step images of one drawing. The data comes from the category JSON that the
 * download stored under "category_steps_<id>". The constructor parses that JSON once into one
 * JSONArray per drawing. idDrawing picks the drawing's array, and its length gives the page count.
 * Each page inflates the step layout and loads its "step_image" from the fixed base URL.
 */
package com.caltetia.learndrawingserver.Utils.Adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltetia.learndrawingserver.R;
import com.caltetia.learndrawingserver.Utils.TinyDB;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepAdapter extends PagerAdapter {
	Activity activitySketch;
	int idCategory, countSteps, idDrawing;
	TinyDB tinyDB;
	ArrayList<JSONArray> Steps = new ArrayList<JSONArray>();
	DisplayImageOptions options;

	public StepAdapter(Activity activity, int id, int iddrawing) {
		activitySketch = activity;
		idCategory = id;
		idDrawing = iddrawing;
		tinyDB = new TinyDB(activity);
		Steps = GetSteps("category_steps_" + idCategory, "Steps");
		// A null list, from JSON that is missing or cannot be parsed, gives zero pages, so
		// instantiateItem is never asked for one. idDrawing must be a valid index into the outer
		// array.
		countSteps = Steps == null ? 0 : Steps.get(idDrawing).length();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading().considerExifParams(true)
				.build();

	}

	@Override
	public int getCount() {
		return countSteps;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {

		// The inflated view is itself the page key. isViewFromObject compares by identity, and
		// destroyItem removes that same view.
		View v = ((LayoutInflater) activitySketch.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.step, container, false);
		String URLSteps = "http://drawing-server.example/draw/";
		ImageView mImageView = v.findViewById(R.id.imageStep);
		// A step without a usable "step_image" throws JSONException and leaves that page blank.
		try {
			ImageLoader.getInstance().displayImage(URLSteps + Steps.get(idDrawing).getJSONObject(position).getString("step_image"),
					mImageView, options);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// **********************************GET ARRAY OF STEPS**********************************

	public ArrayList<JSONArray> GetSteps(String Key, String Key2) {
		// Any JSONException, including text that is not JSON or a missing Key2, makes this return
		// null. An empty array returns an empty list.
		String str_json = tinyDB.getString(Key);
		tinyDB.putString(Key, str_json);
		ArrayList<JSONArray> StepsList = null;
		try {
			JSONObject jObj = new JSONObject(str_json);
			JSONArray JsonStepsList = jObj.getJSONArray(Key2);
			StepsList = new ArrayList<JSONArray>();
			if (JsonStepsList != null) {
				int len = JsonStepsList.length();
				for (int i = 0; i < len; i++) {
					StepsList.add(JsonStepsList.getJSONArray(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			StepsList = null;
		}
		return StepsList;
	}

}
