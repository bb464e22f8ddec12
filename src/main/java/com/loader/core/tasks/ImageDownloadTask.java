package com.loader.core.tasks;

import com.bravator.sdk.protocol.AdImageCache;
import com.bravator.sdk.protocol.AdProtocol;
import com.bravator.sdk.protocol.DownloadListener;
import com.bravator.sdk.protocol.DownloadTask;
import com.bravator.sdk.protocol.model.AdInfo;
import com.loader.core.TaskQueue;

/**
 * Downloads an ad's resource over HTTP; then fills the ad, caches the file and hands the ad on
 * (not loaded and with no resource, when the download failed).
 */
public final class ImageDownloadTask extends DownloadTask implements DownloadListener {
	private final AdInfo ad;

	public ImageDownloadTask(String url, AdInfo ad) {
		super(url, null);
		// The task is its own listener, set here because super() cannot take this.
		this.listener = this;
		this.ad = ad;
	}

	@Override
	public final void onDownloaded(byte[] data, String url) {
		// getInstance(null) relies on the queue having been created earlier with a protocol.
		AdProtocol protocol = TaskQueue.getInstance(null).protocol;
		// The ad's fields are written while holding the ad's monitor.
		synchronized (ad) {
			ad.setBuffer(data);
			ad.setLoaded(true);
		}
		AdImageCache.getInstance().cacheImage(protocol.getContext(), url, data);
		protocol.forwardEvent(ad);
	}

	@Override
	public final void onFailed(String url) {
		synchronized (ad) {
			ad.setBuffer(null);
		}
		// On failure the loaded flag is left as it was and the ad is still forwarded, so the
		// protocol gets an event either way.
		TaskQueue.getInstance(null).protocol.forwardEvent(ad);
	}
}
