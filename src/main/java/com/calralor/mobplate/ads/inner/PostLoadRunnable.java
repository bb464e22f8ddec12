/*
 * Wraps a manager's notifyAdReceived in a Runnable so that it can be run later, for example as a
 * posted task.
 */
package com.calralor.mobplate.ads.inner;

final class PostLoadRunnable implements Runnable {

	private final AbstractAdManager owner;
	
    public PostLoadRunnable(AbstractAdManager owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.notifyAdReceived();
    }
}
