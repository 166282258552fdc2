// Stand-in for the ads SDK (an ad service, not served by the registries): it serves no ad.
// The banner stays an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads nothing; the SDK fetches a banner.
	 */
	public void loadAd(AdRequest request) {
	}
}
