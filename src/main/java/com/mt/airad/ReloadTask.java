/*
 * TimerTask that calls AdManager.checkOnline with the useLoop flag fixed at construction each time
 * its Timer fires.
 */
package com.mt.airad;

import java.util.TimerTask;

/**
 * 定时触发AdLoader的刷新
 * 
 */
final class ReloadTask extends TimerTask {
	final AdManager adLoader;
	final boolean useLoop;

	ReloadTask(final AdManager adLoader, final boolean useLoop) {
		this.adLoader = adLoader;
		this.useLoop = useLoop;
	}

	public final void run() {
		this.adLoader.checkOnline(this.useLoop);
	}
}
