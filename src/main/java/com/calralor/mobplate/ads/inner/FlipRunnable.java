/*
 * Finishes a FlipAdView flip. It hides and clears the current WebView child, makes the next child
 * visible, wrapping past the last one, and rotates the container back in from -90 degrees around
 * its pivot.
 */
package com.calralor.mobplate.ads.inner;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;

final class FlipRunnable implements Runnable {

	private FlipAdView container;
    
    FlipRunnable(FlipAdView container) {
    	this.container = container;
    }

	@Override
	public final void run() {
		// Hide the current page and free its memory
		final View currentView = container.getChildAt(container.currentIndex);
		currentView.setVisibility(View.GONE);
		
		WebView view = (WebView) currentView;
		view.stopLoading();
		view.clearView();
		view.freeMemory();

		// Advance to the next child, wrapping around
		container.currentIndex++;
		// For example, with three children and currentIndex 2, the increment gives 3, which wraps
		// to 0. An index that was below -1 goes to the last child.
		if (container.currentIndex >= container.getChildCount())
			container.currentIndex = 0;
		else if (container.currentIndex < 0)
			container.currentIndex = container.getChildCount() - 1;

		container.getChildAt(container.currentIndex).setVisibility(View.VISIBLE);

		// Rotate in
		final Rotate3dAnimation flip = new Rotate3dAnimation(-90, 0, container.pivotX, container.pivotY);
		flip.setDuration(500);
		// This keeps the final unrotated state once the 500 ms rotation ends.
		flip.setFillAfter(true);
		flip.setInterpolator(new DecelerateInterpolator());
		
		container.startAnimation(flip);
	}
}
