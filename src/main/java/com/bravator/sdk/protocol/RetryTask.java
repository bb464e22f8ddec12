/*
 * A timer task that, when run, passes its stored offline ad count string unchanged to the
 * protocol's reportOfflineCount.
 */
package com.bravator.sdk.protocol;

import java.util.TimerTask;

/**
 * Reports the offline ad count again later.
 */
final class RetryTask extends TimerTask {
	private final AdProtocol protocol;
	private final String count;

	RetryTask(AdProtocol protocol, String count) {
		this.protocol = protocol;
		this.count = count;
	}

	@Override
	public final void run() {
		protocol.reportOfflineCount(count);
	}
}
