// Stand-in for the ad SDK's AdSize (com.google.ads): an ad service is not rebuilt here.
package com.google.ads;

public class AdSize {
	/** The standard banner, in dp. */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
