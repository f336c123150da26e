// Stand-in for the ad SDK's AdRequest (com.google.ads): an ad service is not rebuilt here, so a
// request carries nothing.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
	}
}
