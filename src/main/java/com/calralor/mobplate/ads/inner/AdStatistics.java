package com.calralor.mobplate.ads.inner;

/**
 * Figures about the previous ads of one manager, sent with the next request: request latency
 * (prl), clicks (pcc) and the ms from the ad's arrival to the last two clicks (pcl, ppcl), the
 * ms an interstitial stood (pit), and whether the last interstitial load ran out (aoi_*).
 */
public final class AdStatistics {

	/**
	 * Counts requests across all managers, so it is guarded by the class lock, not the instance
	 * lock.
	 */
	private static long requests = 0;

	private long prl = 0;
	private long pcc = 0;
	private String pcl = null;
	private String ppcl = null;
	private String pit = null;
	private boolean aoiTimeout = false;
	private boolean aoiNofill = false;
	private long receivedAt = 0;

	public static synchronized long getPreqs() {
		return requests;
	}

	public synchronized void onRequestBuilt() {
		synchronized (AdStatistics.class) {
			requests++;
		}
	}

	/**
	 * Clears what belongs to the ad just reported on.
	 */
	public synchronized void resetCounters() {
		// prl and the click times pcl and ppcl are kept from one ad to the next.
		pcc = 0;
		pit = null;
		aoiTimeout = false;
		aoiNofill = false;
	}

	public synchronized void setPrl(long latency) {
		prl = latency;
	}

	public synchronized void recordClick() {
		pcc++;
		ppcl = pcl;
		// A click 1500 ms after arrival gives pcl "1500"; the previous pcl moves to ppcl.
		pcl = String.valueOf(System.currentTimeMillis() - receivedAt);
	}

	public synchronized void onReceived() {
		receivedAt = System.currentTimeMillis();
	}

	public synchronized void onDismissed() {
		pit = String.valueOf(System.currentTimeMillis() - receivedAt);
	}

	public synchronized void onNoFill() {
		aoiNofill = true;
	}

	public synchronized void onNetworkError() {
		aoiTimeout = true;
	}

	public synchronized long getPrl() {
		return prl;
	}

	public synchronized long getPcc() {
		return pcc;
	}

	public synchronized String getPcl() {
		return pcl;
	}

	public synchronized String getPpcl() {
		return ppcl;
	}

	public synchronized String getPit() {
		return pit;
	}

	public synchronized boolean isAoiTimeout() {
		return aoiTimeout;
	}

	public synchronized boolean isAoiNofill() {
		return aoiNofill;
	}
}
