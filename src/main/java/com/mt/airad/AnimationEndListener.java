/*
 * Animation listener for MultiAD's opening slide: when the slide ends it posts event code 10 to
 * the top AirAD's handler, and it ignores start and repeat.
 */
package com.mt.airad;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {

    final MultiAD owner;

    AnimationEndListener(final MultiAD owner) {
        this.owner = owner;
    }

    public final void onAnimationEnd(final Animation animation) {
        MultiAD.notifyAdEvent(10);
    }

    public final void onAnimationRepeat(final Animation animation) {
    }

    public final void onAnimationStart(final Animation animation) {
    }
}
