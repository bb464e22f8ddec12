package com.bravator.sdk.protocol;

/**
 * A file for the download queue to fetch over HTTP.
 */
public class DownloadTask {
	/**
	 * Fields are protected so classes of this package and subclasses can read them.
	 */
	protected String url;
	protected DownloadListener listener;

	public DownloadTask(String url, DownloadListener listener) {
		this.url = url;
		this.listener = listener;
	}
}
