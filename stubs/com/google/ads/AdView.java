/*
 * Stand-in for the AdMob SDK's banner view (ad services are not rebuilt here): an empty view that
 * takes its place in the layout; no ad network is reachable, so loadAd shows nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest adRequest) {
	}
}
