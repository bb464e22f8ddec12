/*
 * Provides a lazily started singleton looper thread whose DownloadHandler processes download
 * messages. getHandler starts the thread on first use and blocks until run has prepared the looper
 * and created the handler.
 */
package com.bravator.sdk.protocol;

import android.os.Handler;
import android.os.Looper;

public final class WorkerThread extends Thread {
	private static WorkerThread instance = null;
	private volatile Handler handler = null;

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
	 * Creates the handler on this thread if it does not exist yet; another thread waits until run
	 * has created it
	 * 
	 */
	private synchronized void ensureHandler() {
		// Only the worker thread creates the handler, because DownloadHandler binds to the calling
		// thread's looper. Other callers wait here until notifyAll.
		if (this.handler == null && Thread.currentThread() == this) {
			this.handler = new DownloadHandler();
			notifyAll();
		}
		while (this.handler == null) {
			try {
				wait();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Override
	public final void run() {
		Looper.prepare();
		this.ensureHandler();
		Looper.loop();
	}
}
