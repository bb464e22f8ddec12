package com.calralor.mobplate.ads.inner;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * <p>This DownloadListener hands a link that is to be downloaded to an external
 * activity which can view it.</p>
 */
final class DownloadHandler implements DownloadListener {

	/**
	 * Sends a download URL to an external viewer activity, or shows a toast when none exists.
	 */
	private AdWebView owner;
	
	DownloadHandler(AdWebView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onDownloadStart(final String url, final String userAgent,
			final String contentDisposition, final String mimetype, final long contentLength) {
		if (AdLog.isDebugEnabled()) {
			final StringBuilder message = new StringBuilder();

			message.append("download info:").append("\nurl:").append(url).append("\nuserAgent:")
					.append(userAgent).append("\ncontentDisposition:").append(contentDisposition)
					.append("\nmimetype:").append(mimetype).append("\ncontentLength:")
					.append(contentLength);

			AdLog.debug(message.toString());
		}
		
		// If the URL is not valid, then we can't do anything.
		try {
			// Builds a URL only to validate it. On a malformed URL the method returns without
			// action.
			new URL(url);
		} catch (MalformedURLException e) {
			AdLog.verbose("url format error when downloading.", e);
			return;
		}
			
		// Pass the URL to an external activity.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		
		// The result is thrown away. Only the queryIntentActivities result below decides what
		// happens.
		owner.activity.getPackageManager().resolveActivity(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		
		// This checks whether the installed application can handle the "VIEW"
		// Intent.
		final List<ResolveInfo> infos = owner.activity.getPackageManager().queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		
		// Starting the intent with no activity to match would throw, so an empty result shows a
		// toast.
		if ((infos != null) && (infos.size() != 0)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// The request code 0 goes with a result that nothing in this class handles.
			owner.activity.startActivityForResult(intent, 0);
		} else {
			// No activity can handle the URL.
			Toast.makeText(owner.activity,
					ErrorMessages.getMessage(0), Toast.LENGTH_LONG).show();
		}
	}
}
