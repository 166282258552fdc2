// Stand-in for the ads SDK (an ad service, not served by the registries): it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	/**
	 * Initializes nothing, unlike the SDK.
	 */
	public static void initialize(Context context, String applicationCode) {
	}
}
