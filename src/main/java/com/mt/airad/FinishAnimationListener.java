/*
 * When the animation ends, reports event 13 through MultiAD.notifyAdEvent, then finishes the
 * MultiAD given at construction; start and repeat callbacks do nothing.
 */
package com.mt.airad;

import android.view.animation.Animation;

final class FinishAnimationListener implements Animation.AnimationListener
{
	final MultiAD activity;

	FinishAnimationListener(MultiAD activity)
	{
		this.activity = activity;
	}

	public final void onAnimationEnd(Animation animation)
	{
		MultiAD.notifyAdEvent(13);
		this.activity.finish();
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}

	public final void onAnimationStart(Animation animation)
	{
	}
}
