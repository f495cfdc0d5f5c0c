// Stand-in for the ad library's banner view: a plain, empty View. No ad service is reached.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	/**
	 * Size and unit id are ignored.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/** Loading an ad does nothing in this stand-in. */
	public void loadAd(AdRequest request) {
	}
}
