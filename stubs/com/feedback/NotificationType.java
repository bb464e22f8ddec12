// Stand-in for the Umeng feedback SDK (com.feedback), which no registry serves: how new replies
// are told to the user.
package com.feedback;

public enum NotificationType {
	AlertDialog, NotificationBar
}
