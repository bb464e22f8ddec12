package com.calralor.mobplate.ads.inner;

import android.view.animation.Animation;

/**
 * An animation listener that receives notifications from an animation. Notifications indicate
 * animation related events, such as the end or the repetition of the animation.
 */
final class FlipAnimationListener implements Animation.AnimationListener {

    private FlipAdView container;
    
    FlipAnimationListener(FlipAdView container) {
    	this.container = container;
    }

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Posted rather than run directly, so the swap happens after the animation callback
		// returns.
		container.post(new FlipRunnable(container));
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
