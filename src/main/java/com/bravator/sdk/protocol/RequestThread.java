package com.bravator.sdk.protocol;

import android.os.Looper;

/**
 * Runs the protocol's ad requests, one after another, on its own looper.
 */
final class RequestThread extends Thread {
	final AdProtocol protocol;

	RequestThread(AdProtocol protocol) {
		super("RequestThread");
		this.protocol = protocol;
	}

	@Override
	public final void run() {
		Looper.prepare();
		// Created after Looper.prepare so the handler binds to this thread's looper and runs
		// requests here.
		protocol.requestHandler = new RequestHandler(this);
		Looper.loop();
	}
}
