// Stand-in for the ad SDK's InterstitialAd (com.google.ads): an ad service is not rebuilt here.
// Every request is received at once, and a shown ad is closed at once, as if the user had
// dismissed it.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private AdListener adListener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Reported on the main thread, after the caller has had the chance to set its listener. */
	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onReceiveAd(InterstitialAd.this);
				}
			}
		});
	}

	public void show() {
		if (adListener != null) {
			adListener.onPresentScreen(this);
			adListener.onDismissScreen(this);
		}
	}
}
