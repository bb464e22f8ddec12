/*
 * Binds the WebView carried in a message, which may be null, together with the manager's latest ad
 * result to the top activity's AdView. If there is no activity or no view, it tears the manager
 * down.
 */
package com.mt.airad;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

final class WebViewHandler extends Handler
{
    WebViewHandler(AdManager manager)
    {
        this.manager=manager;
    }

    final AdManager manager;

    @Override
    public final void handleMessage(Message msg)
    {
        WebView webView=(WebView)msg.obj;
        AirAD topActivity=manager.config.getTopActivity();
        AdView adView=(topActivity==null)?null:topActivity.adView;

        if(adView==null)
        {
            manager.destroy();
        }
        else
        {
            // lastResult is read when the message is handled, so it may be newer than it was when
            // the message was posted.
            adView.bind(webView,manager.lastResult);
        }
    }
}
