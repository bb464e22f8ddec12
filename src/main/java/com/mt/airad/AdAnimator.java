/*
 * Builds paired show and hide animations for the children of an AdView and starts them when the
 * view is attached or a WebView is to be shown. setupAnimations fills the shared showAnimation and
 * hideAnimation fields from an id, and hideView and showWebView start whatever pair is current, so
 * an id must be set up before either runs. The animate methods act only on a container with three
 * children or four children, and each stores the container that hideView and showWebView send
 * messages through.
 */
package com.mt.airad;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;

import java.util.Random;

final class AdAnimator
{
	/**
	 * Replaced on each animate call; hideView and showWebView send their messages through it, so
	 * it must be set before they run.
	 */
	AdView container;
	private Activity activity;
	private final long duration = 1000L;
	/**
	 * The current pair. Each setupAnimations call replaces both sets, and an Animation keeps only
	 * the last listener given to it.
	 */
	private AnimationSet showAnimation;
	private AnimationSet hideAnimation;
	// animation ids used when the container has three children
	private int[] singleAnimations = new int[] {12, 13, 11};
	// animation ids used when the container has four children
	private int[] swapAnimations = new int[] {20, 16, 17, 18};

	protected AdAnimator(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Picks one of the three ids in singleAnimations with equal chance (nextInt returning 1
	 * selects 13) and builds that pair.
	 */
	private void playRandomAnimation()
	{
		int i = this.singleAnimations[new Random().nextInt(this.singleAnimations.length)];
		this.setupAnimations(i);
	}

	/**
	 * Translations use RELATIVE_TO_SELF, so 1.0 is one full width or height of the animated view;
	 * show sets end in place at 0 and hide sets start from 0.
	 */
	private void setupAnimations(int animIndex)
	{
		Animation o1out;
		Animation o1inAnim;
		Animation o1in;
		Animation o1inSet;

		switch (animIndex)
		{
			// Show rises from one height below into place; hide drops by one height.
			case 11:
				this.showAnimation = new AnimationSet(true);
				this.hideAnimation = new AnimationSet(true);
				o1out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
				o1inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
				o1inAnim.setInterpolator(new AccelerateInterpolator(4.0F));
				o1out.setInterpolator(new AccelerateDecelerateInterpolator());
				o1out.setDuration(1000L);
				o1inAnim.setDuration(1000L);
				this.showAnimation.addAnimation(o1out);
				this.hideAnimation.addAnimation(o1inAnim);
				break;

			// Example for a 320-pixel-wide view: show starts 320 pixels to the left and ends in
			// place, and hide ends 320 pixels to the right.
			case 12:
				this.showAnimation = new AnimationSet(true);
				this.hideAnimation = new AnimationSet(true);
				o1out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
				o1inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
				o1inAnim.setInterpolator(new AccelerateInterpolator(4.0F));
				o1out.setInterpolator(new AccelerateDecelerateInterpolator());
				o1out.setDuration(1000L);
				o1inAnim.setDuration(1000L);
				this.showAnimation.addAnimation(o1out);
				this.hideAnimation.addAnimation(o1inAnim);
				break;

			// Mirror of 12: show enters from the right, hide leaves to the left.
			case 13:
				this.showAnimation = new AnimationSet(true);
				this.hideAnimation = new AnimationSet(true);
				o1out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
				o1inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
				o1out.setInterpolator(new AccelerateInterpolator(4.0F));
				o1inAnim.setInterpolator(new AccelerateInterpolator(4.0F));
				o1out.setDuration(1000L);
				o1inAnim.setDuration(1000L);
				this.showAnimation.addAnimation(o1out);
				this.hideAnimation.addAnimation(o1inAnim);
				break;

			// Hide slides left while fading to 0.8 opacity; show slides in from the right while
			// fading in. The 400 ms fades end well before the 1000 ms slides.
			case 16:
				this.hideAnimation = new AnimationSet(true);
				o1inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
				o1inAnim.setDuration(1000L);
				this.hideAnimation.addAnimation(o1inAnim);
				o1in = new AlphaAnimation(1.0F, 0.8F);
				o1in.setDuration(400L);
				this.hideAnimation.addAnimation(o1in);
				this.showAnimation = new AnimationSet(true);
				o1out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
				o1out.setDuration(1000L);
				this.showAnimation.addAnimation(o1out);
				o1inSet = new AlphaAnimation(0.0F, 1.0F);
				o1inSet.setDuration(400L);
				this.showAnimation.addAnimation(o1inSet);
				break;

			// Show enters from the left and hide leaves to the right; the 1.0-to-1.0 alpha steps
			// leave opacity unchanged.
			case 17:
				this.showAnimation = new AnimationSet(true);
				o1out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
				o1out.setDuration(1000L);
				this.showAnimation.addAnimation(o1out);
				o1in = new AlphaAnimation(1.0F, 1.0F);
				o1in.setDuration(400L);
				this.showAnimation.addAnimation(o1in);
				this.hideAnimation = new AnimationSet(true);
				o1inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
				o1inAnim.setDuration(1000L);
				this.hideAnimation.addAnimation(o1inAnim);
				o1inSet = new AlphaAnimation(1.0F, 1.0F);
				o1inSet.setDuration(400L);
				this.hideAnimation.addAnimation(o1inSet);
				break;

			// Show rises from one height below; hide moves up by one height.
			case 18:
				this.showAnimation = new AnimationSet(true);
				o1out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
				o1out.setDuration(1000L);
				this.showAnimation.addAnimation(o1out);
				o1in = new AlphaAnimation(1.0F, 1.0F);
				o1in.setDuration(400L);
				this.showAnimation.addAnimation(o1in);
				this.hideAnimation = new AnimationSet(true);
				o1inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
				o1inAnim.setDuration(1000L);
				this.hideAnimation.addAnimation(o1inAnim);
				o1inSet = new AlphaAnimation(1.0F, 1.0F);
				o1inSet.setDuration(400L);
				this.hideAnimation.addAnimation(o1inSet);
				break;

			// Rotate3dAnimation gets the activity, the string y and 90, 0 for show or 0, -90 for
			// hide; fillAfter keeps the final frame after the end.
			case 20:
				this.showAnimation = new AnimationSet(true);
				this.hideAnimation = new AnimationSet(true);
				o1out = new Rotate3dAnimation(this.activity, "y", 90.0F, 0.0F);
				o1out.setFillAfter(true);
				o1inAnim = new Rotate3dAnimation(this.activity, "y", 0.0F, -90.0F);
				o1inAnim.setFillAfter(true);
				o1out.setDuration(1000L);
				o1inAnim.setDuration(1000L);
				this.showAnimation.addAnimation(o1out);
				this.hideAnimation.addAnimation(o1inAnim);
				break;

			// An unknown id gives empty sets that move nothing; neither id array holds such an id.
			default:
				this.showAnimation = new AnimationSet(true);
				this.hideAnimation = new AnimationSet(true);
				break;
		}
	}

	/**
	 * Acts only on a visible child. Focus decides whether message 7 is sent, and hideMidFrame goes
	 * unchanged to the RemoveViewListener.
	 */
	private void hideView(View child, boolean... hideMidFrame)
	{
		if (child.getVisibility() == View.VISIBLE)
		{
			if (child.hasWindowFocus())
				this.container.sendMessage(7);

			child.startAnimation(this.hideAnimation);
			this.hideAnimation.setAnimationListener(new RemoveViewListener(this, hideMidFrame, child));
			// Visibility changes at once, so a second call on the same child does nothing.
			child.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Acts only on a WebView not yet visible; it is made non-focusable and message 4 is sent
	 * before animating.
	 */
	private void showWebView(WebView webView, boolean replaceAd)
	{
		if (webView.getVisibility() != View.VISIBLE)
		{
			webView.setVisibility(View.VISIBLE);
			webView.setFocusable(false);
			this.container.sendMessage(4);
			this.showAnimation.setAnimationListener(new AnimationEndReloader(this, replaceAd, webView));
			webView.startAnimation(this.showAnimation);
		}
	}

	/**
	 * With exactly three children, picks a random single animation and hides child 1; any other
	 * count does nothing.
	 */
	protected final void animateOnAttach(AdView container)
	{
		int i;
		this.container = container;
		i = container.getChildCount();

		if (i == 3)
		{
			this.playRandomAnimation();
			hideView(container.getChildAt(1));
		}
	}

	/**
	 * Child 1 (three children) or child 2 (four children) must be a WebView, or the cast fails.
	 */
	protected final void animateWithWebView(AdView container, boolean refill)
	{
		int i;
		this.container = container;
		i = container.getChildCount();

		if (i == 3)
		{
			this.playRandomAnimation();
			this.showWebView((WebView) container.getChildAt(1), refill);
		}

		if (container.getChildCount() == 4)
		{
			i = new Random().nextInt(this.swapAnimations.length);
			this.setupAnimations(this.swapAnimations[i]);
			// Incoming and outgoing views share one pair: with id 17, child 2 slides in from the
			// left while child 1 leaves to the right.
			this.showWebView((WebView) container.getChildAt(2), refill);
			hideView(container.getChildAt(1));
		}
	}
}
