/*
 * The two kinds of ad handled here: banner and interstitial.
 */
package com.calralor.mobplate.ads.inner;

public enum AdType {
	bannerAd,
	intertitialAd;
}
