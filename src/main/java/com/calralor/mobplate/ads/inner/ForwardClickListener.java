/*
 * Handles forward-button clicks by calling goForward on the owning toolbar's listener, and ignores
 * clicks while it is null.
 */
package com.calralor.mobplate.ads.inner;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
	private ToolbarLayout owner;
	
	ForwardClickListener(ToolbarLayout owner) {
		this.owner = owner;		
	}
	
	public final void onClick(View v) {
		if (owner.listener != null)
			owner.listener.goForward();
	}
}
