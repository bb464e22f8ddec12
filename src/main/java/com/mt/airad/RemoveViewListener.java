/*
 * Animation listener that hides the view when the animation ends. It also detaches the view from
 * its parent when the flags array is non-empty. The start and repeat callbacks do nothing.
 */
package com.mt.airad;

import android.view.View;
import android.view.animation.Animation;

final class RemoveViewListener implements Animation.AnimationListener
{
    final AdAnimator owner;
    /**
     * Only the array's length is checked; its contents are never read here.
     */
    final boolean[] flags;
    final View attachedView;

    RemoveViewListener(final AdAnimator owner, final boolean[] flags, final View attached)
    {
        this.owner = owner;
        this.flags = flags;
        attachedView = attached;
    }

    public final void onAnimationEnd(final Animation animation)
    {
        attachedView.setVisibility(View.GONE);
        if (flags.length != 0)
        {
            // The cast assumes the parent is an AdView, and any other parent type throws a
            // ClassCastException.
            final AdView parent = (AdView) attachedView.getParent();
            if (parent != null) parent.removeView(attachedView);
        }
    }

    public final void onAnimationRepeat(final Animation animation)
    {
    }

    public final void onAnimationStart(final Animation animation)
    {
    }
}
