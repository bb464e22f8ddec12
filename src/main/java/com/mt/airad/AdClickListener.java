/*
 * Hands every click, from whatever view, to AdView.handleClick with the AdView supplied at
 * construction.
 */
package com.mt.airad;

import android.view.View;

final class AdClickListener implements View.OnClickListener
{
	final AdView container;

	AdClickListener(AdView adview)
	{
		this.container = adview;
	}

	public final void onClick(View view)
	{
		AdView.handleClick(this.container);
	}
}
