/*
 * Validates the phone number typed into a dialog and, if it passes, stores it as the bound number.
 * The outcome is reported with a toast either way.
 */
package com.landetro.safe.mgr;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

final class BindPhoneClickListener implements android.content.DialogInterface.OnClickListener
{
	private final SharedPreferences preferences;
	private final EditText inputText;
	private final Context context;
	BindPhoneClickListener(EditText inputText, SharedPreferences preferences,Context context) {
		this.inputText = inputText;
		this.preferences = preferences;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The field is read when the button is pressed, so the text at that moment is what gets
		// checked and stored.
		String telNumber = inputText.getText().toString();
		if(BoundManager.isMobileNO(telNumber)){
			// 保存
			SharedPreferences.Editor editor = preferences.edit();
			// tel_bound is the same key that GpsManager.reply and SimGuardManager.sendSMS read as
			// the SMS destination. commit writes it synchronously before the success toast
			// appears.
			editor.putString("tel_bound", telNumber);
			editor.commit();
			ToastManager.showToast(context, "手机号绑定成功！");
		}else{
			ToastManager.showToast(context, "请输入正确的手机号码！");
		}
	}
}
