/*
 * Wraps the default SharedPreferences to store and read strings. setDefaults commits synchronously
 * through an editor created once. getDefaults returns null for a missing key.
 */
package com.caltetia.learndrawingserver.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ImageUtils {

	private SharedPreferences pref;
	private SharedPreferences.Editor ed;

	public ImageUtils(Context context) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		ed = pref.edit();
	}

	public void setDefaults(String key, String value, Context context) {
		ed.putString(key, value);
		ed.commit();
	}

	public String getDefaults(String key, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}
}
