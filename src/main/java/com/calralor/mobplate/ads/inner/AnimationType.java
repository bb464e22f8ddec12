/*
 * Animation choices for ads; copyValues returns a fresh copy of the values array on each call.
 */
package com.calralor.mobplate.ads.inner;

public enum AnimationType {
	no_animation, rotation, slide;

	public static AnimationType[] copyValues() {
		return values().clone();
	}
}
