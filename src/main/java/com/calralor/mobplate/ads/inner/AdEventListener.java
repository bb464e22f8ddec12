/*
 * Callbacks an ad display reports through: progress, elapsed time, animation type, URL text, and
 * start and end timestamps.
 */
package com.calralor.mobplate.ads.inner;

public interface AdEventListener {

	void onProgress(int progress);

	void onElapsed(long time);

	void onAnimationType(AnimationType type);

	void onUrl(String text);

	void onStart(long timeStamp);

	void onEnd(long timeStamp);

}
