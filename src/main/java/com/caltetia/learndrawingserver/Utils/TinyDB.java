/*
 * Keeps the constructor's context and passes it on every call to ImageUtils' getDefaults and
 * setDefaults. Callers such as MainActivity can therefore compare results with equals directly.
 */
package com.caltetia.learndrawingserver.Utils;

import android.content.Context;

/**
 * String store of the app's default preferences, kept through ImageUtils; a key never set reads as "".
 */
public class TinyDB extends ImageUtils {

	private final Context context;

	public TinyDB(Context context) {
		super(context);
		this.context = context;
	}

	public String getString(String key) {
		String value = getDefaults(key, context);
		return value == null ? "" : value;
	}

	public void putString(String key, String value) {
		setDefaults(key, value, context);
	}
}
