package com.bravator.sdk.protocol;

import android.os.Handler;
import android.os.Looper;

public final class WorkerThread extends Thread {
	private static WorkerThread instance = null;
	private Handler handler = null;

	public static WorkerThread getInstance() {
		if (instance == null) {
			instance = new WorkerThread();
			instance.start();
		}

		return instance;
	}

	public static Handler getHandler() {
		WorkerThread instance = WorkerThread.getInstance();

		if (instance.handler == null) {
			instance.ensureHandler();
		}

		return instance.handler;
	}

	/**
	 * Creates the handler if it does not exist yet
	 * 
	 */
	private void ensureHandler() {
		if (this.handler == null) {
			this.handler = new DownloadHandler();
		}
	}

	@Override
	public final void run() {
		Looper.prepare();
		this.ensureHandler();
		Looper.loop();
	}
}
