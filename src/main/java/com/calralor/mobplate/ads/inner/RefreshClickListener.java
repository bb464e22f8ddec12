/*
 * Handles refresh-button clicks by calling reloadOrStop on the owning toolbar's listener, and
 * ignores clicks while it is null.
 */
package com.calralor.mobplate.ads.inner;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	private ToolbarLayout owner;
	
	RefreshClickListener(ToolbarLayout owner) {
		this.owner = owner;		
	}
	
	public final void onClick(View v) {
		if (owner.listener != null)
            owner.listener.reloadOrStop();
	}
}
