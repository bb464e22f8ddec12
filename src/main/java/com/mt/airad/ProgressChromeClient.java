/*
 * Chrome client for MultiAD's web view that drives the activity's progress bar: at 100 percent it
 * marks the page loaded and hides the bar through MultiAD's static helpers, which may report the
 * shown ad to the manager. Geolocation requests are answered with a denial that is not remembered.
 * Every other override only passes the call to WebChromeClient unchanged, keeping the superclass
 * behaviour for alerts, dialogs, windows, storage quotas, custom views and video.
 */
package com.mt.airad;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {

    /**
     * Activity whose progress bar and loading flags this client updates.
     */
    final MultiAD owner;

    ProgressChromeClient(final MultiAD owner) {
        this.owner = owner;
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    @Override
    public final View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    @Override
    public final void getVisitedHistory(final ValueCallback callback) {
        super.getVisitedHistory(callback);
    }

    @Override
    public final void onCloseWindow(final WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public final void onConsoleMessage(final String message, final int lineNumber, final String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public final boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
        // Returns the superclass answer, so this client opens no new window itself.
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }


    @Override
    public final void onExceededDatabaseQuota(final String url, final String databaseIdentifier, final long quota, final long estimatedDatabaseSize, final long totalQuota, final WebStorage.QuotaUpdater quotaUpdater) {
        super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // The superclass handler runs first, then the callback receives the decision.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // Denies the origin (allow false) and keeps no record of it (retain false), so the page is
        // asked again on its next request.
        callback.invoke(origin, false, false);
    }


    @Override
    public final void onHideCustomView() {
        super.onHideCustomView();
    }

    @Override
    public final boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public final boolean onJsBeforeUnload(final WebView view, final String url, final String message, final JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public final boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }
  
    @Override
    public final boolean onJsPrompt(final WebView view, final String url, final String message, final String defaultValue, final JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
    
    @Override
    public final boolean onJsTimeout() {
        return super.onJsTimeout();
    }

    
    @Override
    public final void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress after the bar was hidden or dismissed is ignored, because progressBar is then
        // null; newProgress runs from 0 to 100.
        if (owner.progressBar != null) {
            owner.progressBar.setProgress(newProgress);
            // Only an exact 100 ends loading; markPageLoaded must run before hideProgress, which
            // reports showAd only when pageLoaded is already true.
            if (newProgress == 100) {
                MultiAD.markPageLoaded(owner);
                MultiAD.hideProgress(owner);
            }
        }
    }

    @Override
    public final void onReachedMaxAppCacheSize(final long requiredStorage, final long quota, final WebStorage.QuotaUpdater quotaUpdater) {
        super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public final void onReceivedIcon(final WebView view, final Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public final void onReceivedTitle(final WebView view, final String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public final void onReceivedTouchIconUrl(final WebView view, final String url, final boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public final void onRequestFocus(final WebView view) {
        super.onRequestFocus(view);
    }

    @Override
    public final void onShowCustomView(final View view, final CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
    }
}
