/*
 * Chrome client for a MultiAD web page. It keeps WebChromeClient's default behavior for every
 * callback and also drives the activity's progress bar. At 100 percent it hides the progress
 * display and marks the page as loaded through MultiAD's static helpers.
 */
package com.mt.airad;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class DonutChromeClient extends WebChromeClient
{
    DonutChromeClient(MultiAD activity)
    {
        this.activity = activity;
    }

    final MultiAD activity;

    @Override
    public final void onCloseWindow(WebView window)
    {
        super.onCloseWindow(window);
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
    {
        // The default implementation returns false, so no new window is opened.
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
    {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result)
    {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);

        // Without a progress bar the page is never marked loaded here, because the 100 check sits
        // inside this block.
        if(activity.progressBar != null)
        {
            activity.progressBar.setProgress(newProgress);

            // 100 is the final progress value, so hiding happens only once the load completes.
            if(newProgress == 100)
            {
                MultiAD.hideProgress(activity);
                MultiAD.markPageLoaded(activity);
            }
        }
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public final void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }
}
