/*
 * Turns each download request from the ad WebView into an ACTION_VIEW intent for the URL, started
 * from the MultiAD activity, so that another app handles it. The user agent, content disposition,
 * MIME type and length are ignored, and any failure to start the intent is swallowed.
 */
package com.mt.airad;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 处理广告中的下载事件
 * 
 */
final class DownloadHandler implements DownloadListener
{
    final MultiAD multiAd;

    DownloadHandler(final MultiAD activity)
    {
        multiAd = activity;
    }

    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength)
    {
        try
        {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            multiAd.startActivity(intent);
        }
        catch (final Exception e)
        {
        }
        return;
    }
}
