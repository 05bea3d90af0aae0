// Stand-in for the Appnext ad SDK's Interstitial: an ad service that is not rebuilt here.
// It shows nothing and reaches no network; one flag tells whether an ad is ready.
package com.appnext.ads.interstitial;

import android.content.Context;

public class Interstitial {

	private boolean adLoaded = false;

	public Interstitial(Context context, String placementId) {
	}

	public void loadAd() {
		adLoaded = true;
	}

	public void showAd() {
		adLoaded = false;
	}

	public boolean isAdLoaded() {
		return adLoaded;
	}
}
