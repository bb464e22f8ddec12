/*
 * Two-state download status: either idle or downloading.
 */
package com.bravator.sdk.protocol;

public enum DownloadState {
	IDLE, DOWNLOADING;

	private DownloadState() {
	}
}
