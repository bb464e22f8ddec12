// Stand-in for the Umeng feedback SDK (com.feedback), which no registry serves.
// There is no feedback server: the feedback dialog logs what the user writes.
package com.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

public class UMFeedbackService {
	static NotificationType replyNotification;

	public static void enableNewReplyNotification(Context context, NotificationType type) {
		replyNotification = type;
	}

	public static void openUmengFeedbackSDK(Context context) {
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context).setTitle("Feedback").setView(input)
				.setPositiveButton("Send", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("UMFeedbackService", "feedback: " + input.getText());
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
