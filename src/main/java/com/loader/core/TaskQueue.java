package com.loader.core;

import android.os.Handler;

import com.bravator.sdk.protocol.AdProtocol;
import com.bravator.sdk.protocol.DownloadTask;
import com.bravator.sdk.protocol.WorkerThread;

/**
 * The download queue: hands tasks to the download worker (WorkerThread and its DownloadHandler).
 */
public final class TaskQueue {
	private static TaskQueue instance;
	/**
	 * The protocol that downloaded ads are handed back to
	 */
	public final AdProtocol protocol;

	private TaskQueue(AdProtocol protocol) {
		this.protocol = protocol;
		// Gets the WorkerThread singleton here, so the worker exists by the time add() asks for
		// its handler.
		WorkerThread.getInstance();
	}

	/**
	 * The queue; the protocol given on the first call is kept
	 * @param protocol
	 */
	public static TaskQueue getInstance(AdProtocol protocol) {
		// The first call fixes the protocol. Later arguments, including null, are ignored.
		if (instance == null) {
			instance = new TaskQueue(protocol);
		}
		return instance;
	}

	public final void add(DownloadTask task) {
		Handler handler = WorkerThread.getHandler();
		// Message what 0 carries the task as its obj.
		handler.sendMessage(handler.obtainMessage(0, task));
	}
}
