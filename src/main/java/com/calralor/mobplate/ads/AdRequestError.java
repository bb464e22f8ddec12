/*
 * Five fixed request-failure kinds, each with a name, a numeric code from 0 to 4 and a message.
 * The constructor is private, so these constants are the only instances.
 */
package com.calralor.mobplate.ads;

public class AdRequestError {

	public static final AdRequestError INVALID_REQUEST = new AdRequestError(
			"INVALID_REQUEST", 0, "Invalid Ad request.");

	public static final AdRequestError NO_FILL = new AdRequestError(
			"NO_FILL",
			1,
			"Ad request successful, but no ad returned due to lack of ad inventory.");

	public static final AdRequestError NETWORK_ERROR = new AdRequestError(
			"NETWORK_ERROR", 2, "A network error occurred.");

	public static final AdRequestError INTERNAL_ERROR = new AdRequestError(
			"INTERNAL_ERROR", 3, "There was an internal error.");

	public static final AdRequestError SERVER_ERROR = new AdRequestError(
			"SERVER_ERROR", 4, "There was an server error.");

	private String name = null;

	private long code = 0;

	private String message = null;

	private AdRequestError(String name, int code, String message) {
		this.name = name;
		this.code = code;
		this.message = message;
	}

	/**
	 * Tab-separated name, code and message, e.g. NO_FILL gives "NO_FILL\t1\tAd request successful,
	 * but no ad returned due to lack of ad inventory.".
	 */
	@Override
	public final String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append(this.name).append('\t').append(this.code).append('\t')
				.append(this.message);
		return builder.toString();
	}

}
