// Stand-in for the StartApp ad SDK's SplashConfig: an ad service that is not rebuilt here.
package com.startapp.android.publish.splash;

public class SplashConfig {

	public enum Theme {
		DEEP_BLUE
	}

	public SplashConfig setTheme(Theme theme) {
		return this;
	}
}
