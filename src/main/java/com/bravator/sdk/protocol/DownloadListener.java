package com.bravator.sdk.protocol;

/**
 * Hears how a download task went.
 */
public interface DownloadListener {
	/**
	 * Called with the whole fetched file and the url it was fetched from.
	 */
	void onDownloaded(byte[] data, String url);

	void onFailed(String url);
}
