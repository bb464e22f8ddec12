package com.mt.airad;

import java.util.TimerTask;

/**
 * 异步加载广告
 * 
 */
final class LoadPageTask extends TimerTask {
	final AdManager adLoader;
	final String adParam;
	final String url;

	LoadPageTask(final AdManager adLoader, final String param, final String url) {
		this.adLoader = adLoader;
		this.adParam = param;
		this.url = url;
	}

	public final void run() {
		adLoader.handleResult(adLoader.requestBuilder.fetchAdStatus(this.adParam, this.url));
	}
}
