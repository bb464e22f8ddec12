package com.mt.airad;

import android.view.View;

/**
 * The close button of the full-screen ad page.
 */
final class MultiAdClickListener implements View.OnClickListener
{
	final MultiAD activity;

	MultiAdClickListener(MultiAD activity)
	{
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		// Closes the full-screen ad page.
		this.activity.dismiss();
	}
}
