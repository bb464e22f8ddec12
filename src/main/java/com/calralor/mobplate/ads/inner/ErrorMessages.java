/*
 * Looks up a message by number in two parallel tables, one Chinese and one English, and returns
 * the Chinese text only when the default locale is simplified Chinese. Callers pass fixed numbers,
 * such as 22 when a load starts and 14 to 16 during refresh.
 */
package com.calralor.mobplate.ads.inner;

import java.util.Locale;

/**
 * 用于存放错误信息
 */
public final class ErrorMessages {
	/**
	 * Index i here and in ENGLISH_MESSAGES must describe the same case, so a new entry must go
	 * into both tables at the same position.
	 */
	private static final String[] CHINESE_MESSAGES= {
		/*0*/	"该设备不支持当前动作。",
		/*1*/	"未知异常。",	
		/*2*/	"广告未载入完全，不可显示。",
		/*3*/	"找不到 com.calralor.mobplate.ads.AdActivity，请确认是否已经在 AndroidManifest.xml 注册。",
		/*4*/	"com.google.ads.AdActivity 的 android:configChanges 必须包含 keyboard。",
		/*5*/	"com.google.ads.AdActivity 的 android:configChanges 必须包含 keyboardHidden。",
		/*6*/	"com.google.ads.AdActivity 的 android:configChanges 必须包含 orientation。",
		/*7*/	"请求参数设置有误。",
		/*8*/	"在布局xml文件中，AdView缺少'adSize'属性。",
		/*9*/	"在布局xml文件中，AdView的'adSize'属性为非法值。",
		/*10*/	"在布局xml文件中，AdView缺少'adUnitId'属性。",
		/*11*/	"在布局xml文件中，找不到AdView的'adUnitId'所指的资源。",
		/*12*/	"在布局xml文件中，AdView的'adUnitId'为非法值。",
		/*13*/	"AdView不是被Activity初始化。",
		/*14*/	"AdView以外的广告类型不支持广告刷新动作。",
		/*15*/	"在loadAd之前执行了广告刷新动作。",
		/*16*/	"广告刷新中...",	
		/*17*/	"启用广告自动刷新。",
		/*18*/	"没有设定publishID。",
		/*19*/	"没有设定format。",
		/*20*/	"PublishID格式不正确。",
		/*21*/	"Format格式不正确。",
		/*22*/	"请求广告中...",
		/*23*/	"广告请求参数构造失败。",
		/*24*/	"无法获取网络。"
		
	};
	
	private static final String[] ENGLISH_MESSAGES= {
		/*0*/	"The device can't support this action.",
		/*1*/	"Unexcepted error!",	
		/*2*/	"Cannot show interstitial because it is not loaded and ready.",
		/*3*/	"Could not find com.calralor.mobplate.ads.AdActivity, please make sure it is registered in AndroidManifest.xml.",
		/*4*/	"The android:configChanges value of the com.google.ads.AdActivity must include keyboard.",
		/*5*/	"The android:configChanges value of the com.google.ads.AdActivity must include keyboardHidden.",
		/*6*/	"The android:configChanges value of the com.google.ads.AdActivity must include orientation.",
		/*7*/	"Bad request params.",
		/*8*/	"AdView missing required XML attribute \"adSize\".",
		/*9*/	"Invalid \"adSize\" value in XML layout.",
		/*10*/	"AdView missing required XML attribute \"adUnitId\".",
		/*11*/	"Could not find resource for \"adUnitId\": \"",
		/*12*/	"\"adUnitId\" was not a string: \"",
		/*13*/	"AdView was initialized with a Context that wasn't an Activity.",
		/*14*/	"Tried to refresh an ad that wasn't an AdView.",
		/*15*/	"Tried to refresh before calling loadAd().",
		/*16*/	"Refreshing ad.",
		/*17*/	"enabling refreshing...",
		/*18*/	"publisherID not setted!",
		/*19*/	"format not setted!",
		/*20*/	"Invalid publisherID.",
		/*21*/	"Invalid format.",
		/*22*/	"Requesting Ad...",
		/*23*/	"Can't constructed the ad request params.",
		/*24*/	"Can't get the network."
	};

	public static String getMessage(int errorNumber) {
		String result = "";

		// Only this table's length is checked, so both arrays must stay the same length (25
		// entries each); a number at or above it leaves the result with no text.
		if (errorNumber < CHINESE_MESSAGES.length)
		{
			Locale locale = Locale.getDefault();
			// Locale.equals needs language, country and variant to match zh_CN exactly, so zh_TW
			// or a plain zh locale gets the English text.
			if ( locale.equals(Locale.SIMPLIFIED_CHINESE) )
				result = CHINESE_MESSAGES[errorNumber];
			else
				result = ENGLISH_MESSAGES[errorNumber];
		}
		
		return result;
	}
}
