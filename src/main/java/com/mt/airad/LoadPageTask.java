package com.mt.airad;

import java.util.TimerTask;

/**
 * 异步加载广告
 * 
 */
final class LoadPageTask extends TimerTask {
	final AdLoader adLoader;
	final String adParam;
	final String url;

	LoadPageTask(final AdLoader adView, final String param, final String url) {
		this.adLoader = adView;
		this.adParam = param;
		this.url = url;
	}

	public final void run() {
		adLoader.handleResponse(adLoader.requester.request(this.adParam, this.url));
	}
}
