/*
 * Gathers the targeting and display settings for one ad request and turns them into a key-value
 * map. Callers fill it through setters or the two add methods, then getRequestMap copies only the
 * values that were set into a new HashMap under short keys. Unset fields stay null, false, -1 or
 * 0, and each is simply left out of the map.
 */
package com.calralor.mobplate.ads;

import android.content.Context;
import android.location.Location;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 广告请求封装类，主要封装了请求广告时的一些参数配置
 */
public class AdRequest {

	/**
	 * 用户性别
	 */
	public enum Gender {
		/**
		 * The short codes are what toString returns and what getRequestMap sends, so MALE goes out
		 * as "M" and FEMALE as "F".
		 */
		MALE("M"), FEMALE("F");
		private String value = null;

		Gender(String value) {
			this.value = value;
		}

		@Override
		public final String toString() {
			return this.value;
		}
	}

	/**
	 * 设备屏幕的方向
	 */
	public enum Orientation {
		/**
		 * Sent as one-letter codes in the request map: PORTRAIT as "p", LANDSCAPE as "l".
		 */
		PORTRAIT("p"), LANDSCAPE("l");

		private String value = null;

		Orientation(String value) {
			this.value = value;
		}

		@Override
		public final String toString() {
			return this.value;
		}
	}

	/**
	 * 用户性别
	 */
	private Gender gender = null;

	/**
	 * 用户生日
	 */
	private String birthday = null;

	/**
	 * 用户工作
	 */
	private String work = null;

	/**
	 * 用户爱好
	 */
	private String favorite = null;

	/**
	 * 应用的名字
	 */
	private String appName = null;

	/**
	 * 广告关键字
	 */
	private Set keywords = null;

	/**
	 * 扩展参数
	 */
	private Map extras = null;

	/**
	 * 测试模式。默认关闭。
	 */
	private boolean testing = false;

	/**
	 * 广告刷新时间，大于0时生效
	 */
	private long refreshTime = -1;

	/**
	 * 设置接收广告的设备屏幕的方向
	 */
	private Orientation orientation = null;

	/**
	 * 设置广告条背景色
	 */
	private int bannerBgColor = 0;

	/**
	 * 设置广告条文本颜色
	 */
	private int bannerTextColor = 0;

	public AdRequest() {
		super();
	}

	/**
	 * 添加扩展属性
	 * 
	 * @param key
	 * @param value
	 */
	public void addExtra(String key, Object value) {
		// The map is created on the first extra. If setExtras ran earlier, this adds into the
		// caller's own map.
		if (extras == null)
			extras = new HashMap();
		extras.put(key, value);
	}

	/**
	 * 添加广告关键词
	 * 
	 * @param keyword
	 */
	public void addKeyword(String keyword) {
		// A HashSet drops repeated keywords, so adding "news" twice keeps one entry.
		if (keywords == null)
			keywords = new HashSet();
		keywords.add(keyword);
	}

	/**
	 * 将所有本类中的请求参数转换成Map
	 * 
	 * @param context
	 * @return
	 */
	public Map getRequestMap(Context context) {
		// Example: with only gender FEMALE and testing on, the result is {"cust_gender"="F",
		// "testing"=1}. The keyword set and extras map go in as the same objects held here, so
		// later adds change a map already returned.
		Map map = new HashMap();
		if (keywords != null)
			map.put("kw", keywords);
		if (gender != null)
			map.put("cust_gender", gender.toString());
		if (orientation != null)
			map.put("ort", orientation.toString());
		if (birthday != null)
			map.put("cust_bd", birthday);
		if (work != null)
			map.put("cust_work", work);
		if (favorite != null)
			map.put("cust_fav", favorite);
		if (appName != null)
			map.put("app_name", appName);
		if (testing)
			map.put("testing", 1);
		if (extras != null)
			map.put("extras", extras);
		// The default of -1, and any value of zero or below, leaves "ret" out of the map.
		if (refreshTime > 0)
			map.put("ret", refreshTime);
		// A color of 0 is treated as unset, so a fully transparent black cannot be sent.
		if (bannerBgColor != 0)
			map.put("bg_clor", bannerBgColor);
		if (bannerTextColor != 0)
			map.put("text_clor", bannerTextColor);
		return map;
	}

	/**
	 * 是否启动的测试模式
	 * 
	 * @return
	 */
	public boolean isTesting() {
		return testing;
	}

	/**
	 * 设置广告条的背景色
	 * 
	 * @param bgColor
	 */
	public void setAdBannerBgClor(int bgColor) {
		this.bannerBgColor = bgColor;
	}

	/**
	 * 设置广告条的文本色
	 * 
	 * @param textColor
	 */
	public void setAdBannerTextClor(int textColor) {
		this.bannerTextColor = textColor;
	}

	/**
	 * 设置应用的名称
	 * 
	 * @param appName
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * 设置生日
	 * 
	 * @param birthday
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * 设置扩展属性
	 * 
	 * @param extras
	 */
	public void setExtras(Map extras) {
		this.extras = extras;
	}

	/**
	 * 设置喜好
	 * 
	 * @param favorite
	 */
	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	/**
	 * 设置性别
	 * 
	 * @param gender
	 */
	public void setGender(Gender gender) {
		this.gender = gender;
	}

	/**
	 * 设置关键词
	 * 
	 * @param keywords
	 */
	public void setKeywords(Set keywords) {
		this.keywords = keywords;
	}

	/**
	 * 设置位置（当前不生效）
	 * 
	 * @param location
	 */
	public void setLocation(Location location) {
	}

	/**
	 * 设置屏幕方向
	 * 
	 * @param orientation
	 */
	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	/**
	 * 设置广告刷新时间，需要大于0
	 * 
	 * @param refreshTime
	 */
	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
	}

	/**
	 * 是否启用测试模式
	 * 
	 * @param testing
	 */
	public void setTesting(boolean testing) {
		this.testing = testing;
	}

	/**
	 * 设置工作
	 * 
	 * @param work
	 */
	public void setWork(String work) {
		this.work = work;
	}
}
