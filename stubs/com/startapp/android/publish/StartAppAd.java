// Stand-in for the StartApp ad SDK's StartAppAd: an ad service that is not rebuilt here.
// It shows nothing and reaches no network.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.splash.SplashConfig;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void loadAd() {
	}

	public void showAd() {
	}

	public void onBackPressed() {
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
	}
}
