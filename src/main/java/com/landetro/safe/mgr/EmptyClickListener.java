/*
 * A dialog button handler that does nothing, so the dialog simply closes on click.
 */
package com.landetro.safe.mgr;

import android.content.DialogInterface;

final class EmptyClickListener implements android.content.DialogInterface.OnClickListener
{

	@Override
	public final void onClick(DialogInterface dialog, int which)  {
	}
}
