/*
 * TimerTask that, when its Timer fires, asks the AdManager's requestBuilder for the status of the
 * given event type and ad id, and passes that result to handleResult on the timer thread.
 */
package com.mt.airad;

import java.util.TimerTask;

/**
 * 异步加载广告
 * 
 */
final class LoadPageTask extends TimerTask {
	final AdManager adLoader;
	final String eventType;
	final String adId;

	LoadPageTask(final AdManager adLoader, final String eventType, final String adId) {
		this.adLoader = adLoader;
		this.eventType = eventType;
		this.adId = adId;
	}

	public final void run() {
		adLoader.handleResult(adLoader.requestBuilder.fetchAdStatus(this.eventType, this.adId));
	}
}
