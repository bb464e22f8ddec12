package com.mt.airad;

import java.util.TimerTask;

/**
 * 定时触发AdLoader的刷新
 * 
 */
final class ReloadTask extends TimerTask {
	final AdManager adLoader;
	final boolean boolValue;

	ReloadTask(final AdManager adLoader, final boolean flag) {
		this.adLoader = adLoader;
		this.boolValue = flag;
	}

	public final void run() {
		this.adLoader.checkOnline(this.boolValue);
	}
}
