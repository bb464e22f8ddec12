/*
 * Shows long-duration toasts. showToast displays any text, and three helpers show fixed messages
 * for a system error, empty input and a duplicate command. Each call creates and shows a new
 * Toast.
 */
package com.landetro.safe.mgr;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast显示
 */
public class ToastManager {
	public static void showToast(Context context, String content) {
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 显示异常的Toast
	 * 
	 * @param appContext
	 */
	public static void showException(Context appContext) {
		Toast toast = Toast.makeText(appContext, "系统出错！", Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 显示输入非空Toast提示
	 * 
	 * @param appContext
	 */
	public static void showNotNull(Context appContext) {
		Toast toast = Toast.makeText(appContext, "输入不能为空！", Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 显示输入不能相同Toast提示
	 * 
	 * @param appContext
	 */
	public static void showNotEquals(Context appContext) {
		Toast toast = Toast.makeText(appContext, "此指令不能和其他指令相同！", Toast.LENGTH_LONG);
		toast.show();
	}
}
