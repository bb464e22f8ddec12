/*
 * A fixed set of ad slot sizes, each holding a width and height in pixel units plus the text
 * identifier that toString returns.
 */
package com.calralor.mobplate.ads;

/**
 * 广告铺类型
 * 
 */
public class AdSize {

	/**
	 * 手机广告条 320x48_mb
	 */
	public static final AdSize BANNER = new AdSize(320, 48, "320x48_mb");

	/**
	 * 平板广告 300x250_pad
	 */
	public static final AdSize PAD_RECT = new AdSize(300, 250, "300x250_pad");

	/**
	 * 平板广告条 468x60_pad
	 */
	public static final AdSize PAD_BANNER = new AdSize(468, 60, "468x60_pad");

	public static final AdSize PAD_LEADERBOARD = new AdSize(728, 90,
			"728x90_pad");

	/**
	 * A plain string, not an AdSize, so it has no width or height.
	 */
	public static final String INTERSTITIAL_IDENTIFIER = "interstitial_mb";

	private int width;

	private int height;

	private String identifier;

	private AdSize(int width, int height, String identifier) {
		this.width = width;
		this.height = height;
		this.identifier = identifier;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Returns the identifier, such as "320x48_mb" for BANNER, not the field names.
	 */
	@Override
	public String toString() {
		return this.identifier;
	}
}
