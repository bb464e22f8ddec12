/*
 * Reacts to the end of an ad animation: it sends code 5 through the animator's container and, when
 * built with needReload, reloads the WebView. The message is sent before the reload starts.
 */
package com.mt.airad;

import android.view.animation.Animation;
import android.webkit.WebView;

final class AnimationEndReloader implements Animation.AnimationListener
{
    AnimationEndReloader(AdAnimator animator,boolean needReload,WebView view)
    {
        this.host=animator;
        this.needReload=needReload;
        this.webView=view;
    }

    final AdAnimator host;
    final WebView webView;
    final boolean needReload;

    @Override
    public final void onAnimationStart(Animation animation) {}

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        host.container.sendMessage(5);

        if(needReload)
            webView.reload();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}
}
